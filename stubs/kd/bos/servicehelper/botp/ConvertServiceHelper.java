// Stand-in for the platform's push (BOTP): a target bill made from source rows, fields of the same name, no rules.
package kd.bos.servicehelper.botp;

import java.util.List;
import java.util.function.Predicate;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.servicehelper.BusinessDataServiceHelper;

public class ConvertServiceHelper {
    public static DynamicObject push(String srcEntityKey, String targetEntityKey, List<ListSelectedRow> rows) {
        DynamicObject src = BusinessDataServiceHelper.loadSingle(rows.get(0).getPrimaryKeyValue(), srcEntityKey);
        return convert(src, targetEntityKey, row -> rows.stream().anyMatch(
                r -> String.valueOf(r.getEntryPrimaryKeyValue()).equals(String.valueOf(row.getPkValue()))));
    }

    /** 复制同名字段，分录只取 rowFilter 选中的行，保存并返回目标单 */
    public static DynamicObject convert(DynamicObject src, String targetEntityKey, Predicate<DynamicObject> rowFilter) {
        DynamicObject target = BusinessDataServiceHelper.newDynamicObject(targetEntityKey);
        copy(src, target, rowFilter);
        // The target is saved here, whereas the platform's push only builds the target bills and
        // leaves saving to the caller.
        BusinessDataServiceHelper.save(target);
        return target;
    }

    private static void copy(DynamicObject src, DynamicObject target, Predicate<DynamicObject> rowFilter) {
        for (DynamicProperty prop : target.getDataEntityType().getProperties().values()) {
            String name = prop.getName();
            if ("id".equals(name) || !src.containsProperty(name)) {
                continue;
            }
            if (prop.isEntry()) {
                for (DynamicObject srcRow : src.getDynamicObjectCollection(name)) {
                    if (rowFilter.test(srcRow)) {
                        copy(srcRow, target.getDynamicObjectCollection(name).addNew(), rowFilter);
                    }
                }
            } else {
                target.set(name, src.get(name));
            }
        }
    }
}
