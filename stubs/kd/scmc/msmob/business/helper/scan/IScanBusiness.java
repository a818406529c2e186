// Replacement for the mobile template framework's scan business: finds the F7 values a scanned code gives.
package kd.scmc.msmob.business.helper.scan;

import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.scmc.msmob.pojo.QrCodeResult;

public interface IScanBusiness {
    void f7Filter(DynamicObject bill, String formId, QrCodeResult qrCodeResult, Map<String, Long> f7Map);
}
