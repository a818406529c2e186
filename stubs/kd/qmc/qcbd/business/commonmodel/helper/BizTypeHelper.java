// Replacement for the QMC base-data business type helper: the business types of a bill type.
package kd.qmc.qcbd.business.commonmodel.helper;

import java.util.HashSet;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.BusinessDataServiceHelper;

public class BizTypeHelper {
    /** billTypePara 为单据类型参数所在实体，其 biztypes 为可用业务类型 */
    public static Set<Long> getAllBizTypes(String pcEntityKey, long billTypeId, String billTypePara) {
        DynamicObject billType = BusinessDataServiceHelper.loadSingle(billTypeId, billTypePara);
        if (billType == null) {
            return null;
        }
        Set<Long> bizTypes = new HashSet<>();
        for (DynamicObject row : billType.getDynamicObjectCollection("biztypes")) {
            bizTypes.add(row.getLong("fbasedataid"));
        }
        return bizTypes;
    }
}
