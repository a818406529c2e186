/*
 * Reads a page cache entry as an int. A missing entry gives 0, and non-integer text throws
 * NumberFormatException.
 */
package kd.qmc.mobqc.common.util;

import kd.bos.form.IFormView;

/**
 * 页面缓存
 */
public class PageCacheUtils {

    /**
     * 取缓存的整数，没有时为0
     */
    public static int getDataInt(IFormView view, String key) {
        String value = view.getPageCache().get(key);
        return value == null ? 0 : Integer.parseInt(value);
    }
}
