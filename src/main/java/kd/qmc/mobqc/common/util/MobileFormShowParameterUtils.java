/*
 * Reads a custom open parameter as text. A non-null value goes through String.valueOf, so a Long
 * 1001 gives "1001"; a missing key gives null.
 */
package kd.qmc.mobqc.common.util;

import kd.bos.form.FormShowParameter;

/**
 * 移动表单打开参数
 */
public class MobileFormShowParameterUtils {

    /**
     * 取自定义参数的文本，没有时为null
     */
    public static String getCustomParamValStr(FormShowParameter parameter, String key) {
        Object value = parameter.getCustomParam(key);
        return value == null ? null : String.valueOf(value);
    }
}
