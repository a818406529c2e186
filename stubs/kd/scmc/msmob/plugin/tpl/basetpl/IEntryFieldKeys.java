// Replacement for the mobile template framework's entry page fields: its relationship maps the mapped ones to PC fields.
package kd.scmc.msmob.plugin.tpl.basetpl;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.scmc.msmob.business.helper.change.DataSourceHelper;
import kd.scmc.msmob.business.helper.change.IEntryPage;
import kd.scmc.msmob.pojo.PropertyNode;

public interface IEntryFieldKeys extends IEntryPage {
    List<String> getFieldKeys();

    @Override
    default Map<String, String> getRelationship() {
        Map<String, PropertyNode> mapping = DataSourceHelper.getDataSourceConfig(this).getFieldMapping();
        Map<String, String> relationship = new HashMap<>();
        for (String key : getFieldKeys()) {
            if (mapping.containsKey(key)) {
                relationship.put(key, mapping.get(key).getFieldKey());
            }
        }
        return relationship;
    }
}
