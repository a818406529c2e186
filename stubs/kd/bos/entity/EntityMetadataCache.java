// Stand-in for the platform's entity metadata cache: answers the declared entity types.
package kd.bos.entity;

import kd.bos.servicehelper.MetadataServiceHelper;

public class EntityMetadataCache {
    public static MainEntityType getDataEntityType(String entityKey) {
        return MetadataServiceHelper.getDataEntityType(entityKey);
    }

    public static AppInfo getAppInfo(String appId) {
        return AppMetadataCache.getAppInfo(appId);
    }
}
