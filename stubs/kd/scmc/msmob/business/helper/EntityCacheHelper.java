// Replacement for the mobile template framework's PC bill cache: the bill kept per storage page.
package kd.scmc.msmob.business.helper;

import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.IFormView;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.scmc.msmob.business.helper.change.IMobilePage;

public class EntityCacheHelper {
    private static final Map<String, DynamicObject> CACHE = new HashMap<>();

    public static DynamicObject getPcEntityFromCache(IMobilePage plugin) {
        return getPcEntityFromCache(plugin.getPcEntityStorageView(), plugin.getPcEntityKey());
    }

    public static DynamicObject getPcEntityFromCache(IFormView storageView, String pcEntityKey) {
        return CACHE.get(storageView.getPageId());
    }

    public static void savePcEntityToPageCache(IFormView storageView, DynamicObject pcEntity) {
        CACHE.put(storageView.getPageId(), pcEntity);
    }

    /** 单据随存储页保存，插件销毁时没有要清理的内容 */
    public static void onPluginDestroyed(AbstractFormPlugin plugin) {
    }
}
