// Replacement for the mobile template framework's common utilities.
package kd.scmc.msmob.common.utils;

import kd.bos.exception.ErrorCode;

public class CommonUtils {
    public static String getCodeErrorMessage(ErrorCode errorCode) {
        return errorCode.getMessage();
    }
}
