// Replacement for the mobile template framework's data source of a mobile form: its PC entity and field/entry mappings.
package kd.scmc.msmob.pojo;

import java.util.HashMap;
import java.util.Map;

public class DataSourceConfig {
    private final String pcEntityKey;
    private final Map<String, PropertyNode> fieldMapping = new HashMap<>();
    private final Map<String, String> entryMapping = new HashMap<>();

    public DataSourceConfig(String pcEntityKey) {
        this.pcEntityKey = pcEntityKey;
    }

    public String getPcEntityKey() {
        return pcEntityKey;
    }

    /** 移动端字段 → PC 字段 */
    public Map<String, PropertyNode> getFieldMapping() {
        return fieldMapping;
    }

    /** 移动端分录 → PC 分录 */
    public Map<String, String> getEntryMapping() {
        return entryMapping;
    }
}
