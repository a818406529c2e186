// Stand-in for the platform's metadata service: the platform's own entities plus those the host's part declares.
package kd.bos.servicehelper;

import java.util.HashMap;
import java.util.Map;

import kd.bos.entity.EntityType;
import kd.bos.entity.MainEntityType;

public class MetadataServiceHelper {
    private static final Map<String, MainEntityType> TYPES = new HashMap<>();

    static {
        register(basedata("bos_org"));
        register(basedata("bd_biztype"));
        register(basedata("bos_formmeta"));
        register(basedata("bos_entityobject"));
        register((MainEntityType) basedata("bos_billtype").add("billformid").addMulRef("biztypes", "bd_biztype"));
        register((MainEntityType) new MainEntityType("bos_datalock", "bos").add("objectid", "entitykey", "operationkey", "user"));
        MainEntityType dataSource = new MainEntityType("mob_datasourceconfig", "msmob");
        dataSource.add("enable", "status").addRef("mobform", "bos_formmeta").addRef("pcentityobject", "bos_entityobject");
        dataSource.addEntry(new EntityType("fieldmapping")).add("mobkey", "pckey");
        register(dataSource);
    }

    private static MainEntityType basedata(String name) {
        return (MainEntityType) new MainEntityType(name, "bos").add("number", "name");
    }

    public static void register(MainEntityType type) {
        TYPES.put(type.getName(), type);
    }

    /**
     * An entity that was never registered gives null here, whereas the platform reads the metadata
     * from its stored designs.
     */
    public static MainEntityType getDataEntityType(String entityKey) {
        return TYPES.get(entityKey);
    }
}
