// Replacement for the mobile template framework's context of a field change written to the PC bill.
package kd.scmc.msmob.business.helper.change.context;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.scmc.msmob.business.helper.change.VisitingContext;

public class PropertyChangedContext {
    private final DynamicObject calculatedResult;
    private final VisitingContext visitingContext;
    private PropertyChangedArgs propertyChangedArgs;
    private int rowIndex;
    private Object newValue;
    private Object oldValue;
    private String mobileFieldName;
    private boolean main;
    private String pcEntryName;
    private String pcFieldName;
    private DynamicObject changePcData;

    public PropertyChangedContext(DynamicObject pcEntity, VisitingContext visitingContext) {
        this.calculatedResult = pcEntity;
        this.visitingContext = visitingContext;
    }

    public DynamicObject getCalculatedResult() {
        return calculatedResult;
    }

    public String getPcEntityName() {
        return calculatedResult.getDataEntityType().getName();
    }

    public void setPropertyChangedArgs(PropertyChangedArgs propertyChangedArgs) {
        this.propertyChangedArgs = propertyChangedArgs;
    }

    public int getRowIndex() {
        return rowIndex;
    }

    public void setRowIndex(int rowIndex) {
        this.rowIndex = rowIndex;
    }

    public void setNewValue(Object newValue) {
        this.newValue = newValue;
    }

    public void setOldValue(Object oldValue) {
        this.oldValue = oldValue;
    }

    public void setMobileFieldName(String mobileFieldName) {
        this.mobileFieldName = mobileFieldName;
    }

    public void setMain(boolean main) {
        this.main = main;
    }

    public String getPcEntryName() {
        return pcEntryName;
    }

    public void setPcEntryName(String pcEntryName) {
        this.pcEntryName = pcEntryName;
    }

    public String getPcFieldName() {
        return pcFieldName;
    }

    public void setPcFieldName(String pcFieldName) {
        this.pcFieldName = pcFieldName;
    }

    public void setChangePcData(DynamicObject changePcData) {
        this.changePcData = changePcData;
    }
}
