// Stand-in for the platform's data model: a form's data entity; a change fires propertyChanged outside beginInit/endInit.
package kd.bos.entity.datamodel;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.entity.datamodel.events.ChangeData;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.form.FormView;

public class DataModel implements IDataModel {
    private final DynamicObject dataEntity;
    private final FormView view;
    private final Map<String, Integer> currentRows = new HashMap<>();
    private int initLevel;

    public DataModel(DynamicObject dataEntity, FormView view) {
        this.dataEntity = dataEntity;
        this.view = view;
    }

    /** 字段所在的分录，表头字段为 null */
    private String entryOf(String key) {
        for (DynamicProperty prop : dataEntity.getDataEntityType().getProperties().values()) {
            if (prop.isEntry() && prop.getItemType().getProperty(key) != null) {
                return prop.getName();
            }
        }
        return null;
    }

    private DynamicObject holder(String entryKey, int row) {
        if (entryKey == null) {
            return dataEntity;
        }
        DynamicObjectCollection rows = getEntryEntity(entryKey);
        return row >= 0 && row < rows.size() ? rows.get(row) : null;
    }

    @Override
    public Object getValue(String key) {
        return getValue(key, -1);
    }

    @Override
    public Object getValue(String key, int row) {
        String entryKey = dataEntity.containsProperty(key) ? null : entryOf(key);
        DynamicObject holder = holder(entryKey, row < 0 && entryKey != null ? getEntryCurrentRowIndex(entryKey) : row);
        return holder == null ? null : holder.get(key);
    }

    @Override
    public void setValue(String key, Object value) {
        setValue(key, value, -1);
    }

    @Override
    public void setValue(String key, Object value, int row) {
        String entryKey = dataEntity.containsProperty(key) ? null : entryOf(key);
        int rowIndex = row < 0 && entryKey != null ? getEntryCurrentRowIndex(entryKey) : row;
        DynamicObject holder = holder(entryKey, rowIndex);
        Object oldValue = holder.get(key);
        holder.set(key, value);
        Object newValue = holder.get(key);
        if (initLevel == 0 && view != null && !Objects.equals(pk(oldValue), pk(newValue))) {
            view.firePropertyChanged(new PropertyChangedArgs(getProperty(key),
                    new ChangeData[] {new ChangeData(oldValue, newValue)}));
        }
    }

    private static Object pk(Object value) {
        return value instanceof DynamicObject ? ((DynamicObject) value).getPkValue() : value;
    }

    @Override
    public IDataEntityProperty getProperty(String key) {
        String entryKey = dataEntity.containsProperty(key) ? null : entryOf(key);
        return entryKey == null ? dataEntity.getDataEntityType().getProperty(key)
                : dataEntity.getDataEntityType().getProperty(entryKey).getItemType().getProperty(key);
    }

    @Override
    public DynamicObject getDataEntity(boolean includeEntry) {
        return dataEntity;
    }

    @Override
    public DynamicObjectCollection getEntryEntity(String entryKey) {
        return dataEntity.getDynamicObjectCollection(entryKey);
    }

    @Override
    public int getEntryCurrentRowIndex(String entryKey) {
        return currentRows.getOrDefault(entryKey, 0);
    }

    @Override
    public void setEntryCurrentRowIndex(String entryKey, int row) {
        currentRows.put(entryKey, row);
    }

    @Override
    public int getEntryRowCount(String entryKey) {
        return getEntryEntity(entryKey).size();
    }

    @Override
    public int[] batchCreateNewEntryRow(String entryKey, int count) {
        DynamicObjectCollection rows = getEntryEntity(entryKey);
        int[] indexes = new int[count];
        for (int i = 0; i < count; i++) {
            rows.addNew();
            indexes[i] = rows.size() - 1;
        }
        return indexes;
    }

    @Override
    public void deleteEntryData(String entryKey) {
        getEntryEntity(entryKey).clear();
    }

    @Override
    public void deleteEntryRow(String entryKey, int row) {
        getEntryEntity(entryKey).remove(row);
    }

    @Override
    public void beginInit() {
        initLevel++;
    }

    @Override
    public void endInit() {
        initLevel--;
    }
}
