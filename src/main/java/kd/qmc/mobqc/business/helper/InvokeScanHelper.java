package kd.qmc.mobqc.business.helper;

import java.util.Map;

import kd.bos.servicehelper.DispatchServiceHelper;

/**
 * @className InvokeScanHelper
 * @Description 扫描服务
 */
public class InvokeScanHelper {
    /**
     * 将单据转换成指定目标单据
     * 
     * @param barcode
     *            实际的扫描数据
     * @param srcBillEntityId
     *            源单表单id
     * @param targetBillEntityId
     *            目标单表单id
     * @return 条码生单服务的返回结果
     */
    public static Map<String, Object> generateBill(String barcode, String srcBillEntityId, String targetBillEntityId) {

        // The arguments are passed by position as barcode, source form id and target form id, and
        // the result is cast to a map without a check.
        Map<String, Object> result = (Map<String, Object>) DispatchServiceHelper.invokeBizService("bd", "barcode",
            "BarcodeGenerateBillService", "generateBill", new Object[] {
                barcode, srcBillEntityId, targetBillEntityId
        });
        return result;
    }

}
