/*
 * isNumber accepts an optionally negative decimal such as -12.5. Input like "1.", "+3" or null
 * gives false.
 */
package kd.qmc.mobqc.common.util;

/**
 * 正则校验
 */
public class RegExpUtils {

    public static boolean isNumber(String str) {
        return str != null && str.matches("-?\\d+(\\.\\d+)?");
    }
}
