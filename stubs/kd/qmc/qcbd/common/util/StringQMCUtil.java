// Replacement for the QMC base-data string utilities.
package kd.qmc.qcbd.common.util;

import java.util.Arrays;

public class StringQMCUtil {
    public static boolean inside(String value, String[] values) {
        return Arrays.asList(values).contains(value);
    }

    public static String getCombStr(String separator, String[] values) {
        return String.join(separator, values);
    }
}
