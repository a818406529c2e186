// Replacement for the mobile template framework's push operation: pushes the rows getSelectedRows gives.
package kd.scmc.msmob.plugin.tpl.optpl.botp;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.servicehelper.botp.ConvertServiceHelper;

public abstract class BotpPushTplOp {
    public abstract List<ListSelectedRow> getSelectedRows(DynamicObject[] bills);

    public abstract String getSrcEntityKey();

    public abstract String getTargetEntityKey();

    /** 宿主：执行下推操作，dataEntities 为移动端页面数据 */
    public DynamicObject beginOperationTransaction(DynamicObject[] dataEntities) {
        List<ListSelectedRow> rows = getSelectedRows(dataEntities);
        return rows.isEmpty() ? null : ConvertServiceHelper.push(getSrcEntityKey(), getTargetEntityKey(), rows);
    }
}
