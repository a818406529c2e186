/*
 * Holds the state used while a mobile page handles a before-F7-select event against a cached
 * PC-side bill. The constructor fixes the cached bill and the change visiting context. The event,
 * entry name, PC and mobile field names and row index are filled in afterwards through setters.
 * getPcEntityName is derived from the cached bill's entity type, so it needs a non-null bill.
 */
package kd.qmc.mobqc.business.helper.context;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.scmc.msmob.business.helper.change.VisitingContext;

public class BeforeSelectChangedContext {

    /**
     * 缓存中的PC端实体数据
     */
    protected DynamicObject calculatedResult;

    /**
     * 变更上下文
     */
    protected final VisitingContext visitingContext;

    /**
     * 核心事件对象
     */
    private BeforeF7SelectEvent beforeF7SelectEvent;

    /**
     * 记录当前PC端的分录实体名称
     */
    private String pcEntryName;

    /**
     * 记录当前PC端字段名称
     */
    private String pcFieldName;

    /**
     * 记录当前移动端字段名称
     */
    private String mobileFieldName;

    /**
     * 记录当前行索引
     */
    private int rowIndex;

    public BeforeSelectChangedContext(DynamicObject pcEntityFromCache, VisitingContext visitingContext) {
        super();
        // The cached bill is kept as given, so changes made through getCalculatedResult act on
        // that same object.
        this.calculatedResult = pcEntityFromCache;
        this.visitingContext = visitingContext;
    }


    public DynamicObject getCalculatedResult() {
        return calculatedResult;
    }


    public VisitingContext getVisitingContext() {
        return visitingContext;
    }

    public String getPcEntityName() {
        // Read on each call rather than stored, so it always matches the cached bill's type.
        return this.getCalculatedResult().getDataEntityType().getName();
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


    public int getRowIndex() {
        // Defaults to 0 until setRowIndex is called, which cannot be told apart from the first
        // row.
        return rowIndex;
    }


    public void setRowIndex(int rowIndex) {
        this.rowIndex = rowIndex;
    }

    public String getMobileFieldName() {
        return mobileFieldName;
    }

    public void setMobileFieldName(String mobileFieldName) {
        this.mobileFieldName = mobileFieldName;
    }

    public BeforeF7SelectEvent getBeforeF7SelectEvent() {
        return beforeF7SelectEvent;
    }

    public void setBeforeF7SelectEvent(BeforeF7SelectEvent beforeF7SelectEvent) {
        this.beforeF7SelectEvent = beforeF7SelectEvent;
    }
}
