// Replacement for the mobile template framework's context of a PC entry row deleted from a mobile page.
package kd.scmc.msmob.business.helper.change.context;

import kd.bos.dataentity.entity.DynamicObject;
import kd.scmc.msmob.business.helper.change.VisitingContext;

public class RowDeletedContext {
    private final DynamicObject pcEntity;
    private final String pcEntryKey;
    private final DynamicObject deletedRow;
    private final int deletedPcRowIndex;
    private final VisitingContext visitingContext;

    public RowDeletedContext(DynamicObject pcEntity, String pcEntryKey, DynamicObject deletedRow, int deletedPcRowIndex,
            VisitingContext visitingContext) {
        this.pcEntity = pcEntity;
        this.pcEntryKey = pcEntryKey;
        this.deletedRow = deletedRow;
        this.deletedPcRowIndex = deletedPcRowIndex;
        this.visitingContext = visitingContext;
    }

    public DynamicObject getCalculatedResult() {
        return pcEntity;
    }

    public String getPcEntityName() {
        return pcEntity.getDataEntityType().getName();
    }

    public String getPcEntryKey() {
        return pcEntryKey;
    }
}
