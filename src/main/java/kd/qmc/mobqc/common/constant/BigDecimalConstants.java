package kd.qmc.mobqc.common.constant;

import java.math.BigDecimal;

/**
 * 数值常量
 */
public class BigDecimalConstants {

    /**
     * 数量字段的最大值
     */
    public static final BigDecimal MAX_BIGDECIMAL_VALUE = new BigDecimal("9999999999999.9999999999");
}
