/*
 * Builds the list of rows for the BOTP push base class from the ticked lines of the first data
 * object's "entryentity" collection. Each ticked line becomes one selected row, keyed by its
 * "mobid" and "billentryid" values. The source and target entity keys are returned as null.
 */
package kd.qmc.mobqc.business.qmctpl.op;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.scmc.msmob.plugin.tpl.optpl.botp.BotpPushTplOp;

public class MobQmcBotpPushTplOp extends BotpPushTplOp {

    /**
     * 获取列表选中行集合
     */
    @Override
    public List<ListSelectedRow> getSelectedRows(DynamicObject[] billIds) {
        // Only the first element of billIds is read, and an empty array throws here.
        final DynamicObjectCollection collection = billIds[0].getDynamicObjectCollection("entryentity");
        final List<ListSelectedRow> result = new ArrayList<>(10);
        for (DynamicObject dynamicObject : collection) {
            // Unticked lines are skipped, so if no line is ticked the returned list is empty.
            if (!dynamicObject.getBoolean("selectedbox")) {
                continue;
            }
            long mobid = dynamicObject.getLong("mobid");
            // The boxed Long cast keeps a null billentryid as null for the row.
            Long billEntryId = (Long) dynamicObject.get("billentryid");
            final ListSelectedRow row = new ListSelectedRow();
            // 设置单据ID
            row.setPrimaryKeyValue(mobid);
            // 设置单据体标识
            row.setEntryEntityKey("entryentity");
            // 设置行ID
            row.setEntryPrimaryKeyValue(billEntryId);
            result.add(row);
        }
        return result;
    }

    /**
     * 获取下推单据的来源单据标识
     *
     * @return null
     */
    @Override
    public String getSrcEntityKey() {
        return null;
    }

    /**
     * 获取下推单据的目标单据标识
     *
     * @return null
     */
    @Override
    public String getTargetEntityKey() {
        return null;
    }


}
