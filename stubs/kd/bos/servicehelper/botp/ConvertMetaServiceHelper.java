// Stand-in for the platform's conversion metadata: an entry with a "<entry>_lk" sub-entry is linked to its source.
package kd.bos.servicehelper.botp;

import kd.bos.entity.EntityType;
import kd.bos.entity.LinkSetElement;
import kd.bos.entity.LinkSetItemElement;
import kd.bos.entity.MainEntityType;
import kd.bos.servicehelper.MetadataServiceHelper;

public class ConvertMetaServiceHelper {
    public static LinkSetElement loadLinkSet(String entityKey) {
        MainEntityType type = MetadataServiceHelper.getDataEntityType(entityKey);
        if (type == null) {
            return null;
        }
        LinkSetElement linkSet = new LinkSetElement();
        for (EntityType entry : type.getAllEntities().values()) {
            if (entry.getProperty(entry.getName() + "_lk") != null) {
                linkSet.getItems().add(new LinkSetItemElement(entry.getName(), entry.getName() + "_lk"));
            }
        }
        return linkSet;
    }
}
