// Replacement for the QMC bad-deal bill split: the new rows' quantity fields start at zero, so the total stays the source row's.
package kd.qmc.qcbd.business.commonmodel.helper;

import java.math.BigDecimal;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.ext.scmc.operation.entryrowop.model.EntryRowOpArgs;

public class BadDealBillSplitEntryRowServiceHelper {
    public static void calQtyTypeFields(DynamicObject bill, EntryRowOpArgs args) {
        for (Integer index : args.getNewRowIndex()) {
            DynamicObject row = bill.getDynamicObjectCollection(args.getEntryKey()).get(index);
            for (DynamicProperty prop : row.getDataEntityType().getProperties().values()) {
                if (row.get(prop.getName()) instanceof BigDecimal) {
                    row.set(prop.getName(), BigDecimal.ZERO);
                }
            }
        }
    }
}
