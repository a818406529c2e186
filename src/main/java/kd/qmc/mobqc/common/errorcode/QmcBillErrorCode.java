/*
 * Builds the ERROR_MAX_BY_DISPLAYNAME error code, whose localized message puts the field's display
 * name into the text saying it exceeds the maximum.
 */
package kd.qmc.mobqc.common.errorcode;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.ErrorCode;

/**
 * 单据错误码
 */
public class QmcBillErrorCode {

    /**
     * 字段值超出最大值
     */
    public ErrorCode getERROR_MAX_BY_DISPLAYNAME(String displayName) {
        return new ErrorCode("ERROR_MAX_BY_DISPLAYNAME", String.format(ResManager.loadKDString("【%s】超出最大值，请检查。",
            "QmcBillErrorCode_0", "qmc-mobqc-business", new Object[0]), displayName));
    }
}
