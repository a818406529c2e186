// Replacement for the service bd/barcode BarcodeGenerateBillService: the barcode is a source bill number; its bill is pushed to the target.
package kd.bd.barcode.mservice;

import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.botp.ConvertServiceHelper;

public class BarcodeGenerateBillService {
    public Map<String, Object> generateBill(String barcode, String srcBillEntityId, String targetBillEntityId) {
        Map<String, Object> result = new HashMap<>();
        DynamicObject src = BusinessDataServiceHelper.loadSingleFromCache(srcBillEntityId, "id",
                new QFilter("billno", "=", barcode).toArray());
        result.put("success", src != null);
        if (src == null) {
            result.put("message", String.format("条码【%s】没有对应的源单。", barcode));
        } else {
            result.put("billid", ConvertServiceHelper.convert(src, targetBillEntityId, row -> true).getPkValue());
        }
        return result;
    }
}
