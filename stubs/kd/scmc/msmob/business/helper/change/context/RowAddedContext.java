// Replacement for the mobile template framework's context of a PC entry row added from a mobile page.
package kd.scmc.msmob.business.helper.change.context;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.scmc.msmob.business.helper.change.VisitingContext;

public class RowAddedContext {
    private final DynamicObject pcEntity;
    private final VisitingContext visitingContext;
    private AfterDoOperationEventArgs args;
    private String pcEntityKey;
    private String pcEntryKey;
    private String mobileEntryKey;
    private DynamicObject newEntryRowData;

    public RowAddedContext(DynamicObject pcEntity, VisitingContext visitingContext) {
        this.pcEntity = pcEntity;
        this.visitingContext = visitingContext;
    }

    public String getPcEntityName() {
        return pcEntity.getDataEntityType().getName();
    }

    public void setArgs(AfterDoOperationEventArgs args) {
        this.args = args;
    }

    public void setPcEntityKey(String pcEntityKey) {
        this.pcEntityKey = pcEntityKey;
    }

    public String getPcEntryKey() {
        return pcEntryKey;
    }

    public void setPcEntryKey(String pcEntryKey) {
        this.pcEntryKey = pcEntryKey;
    }

    public void setMobileEntryKey(String mobileEntryKey) {
        this.mobileEntryKey = mobileEntryKey;
    }

    public DynamicObject getNewEntryRowData() {
        return newEntryRowData;
    }

    public void setNewEntryRowData(DynamicObject newEntryRowData) {
        this.newEntryRowData = newEntryRowData;
    }
}
