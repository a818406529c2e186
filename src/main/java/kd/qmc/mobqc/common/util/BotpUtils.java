/*
 * isDrawByBotp checks whether the cached PC bill was made by a push (BOTP), and its result can
 * feed setEnableByBotp to lock fields. setEnableByBotp only disables fields and never re-enables
 * them.
 */
package kd.qmc.mobqc.common.util;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.LinkSetElement;
import kd.bos.entity.LinkSetItemElement;
import kd.bos.form.IFormView;
import kd.bos.servicehelper.botp.ConvertMetaServiceHelper;
import kd.scmc.msmob.business.helper.EntityCacheHelper;

/**
 * 下推（BOTP）相关
 */
public class BotpUtils {

    /**
     * 缓存的PC单据任一分录行有源单关联记录即为下推生成
     */
    public static boolean isDrawByBotp(IFormView view, String pcEntityKey) {
        DynamicObject bill = EntityCacheHelper.getPcEntityFromCache(view, pcEntityKey);
        LinkSetElement linkSet = ConvertMetaServiceHelper.loadLinkSet(pcEntityKey);
        // A bill missing from the cache, or an entity with no link set, counts as not pushed.
        if (bill == null || linkSet == null) {
            return false;
        }
        // For each link-set item, the rows of its parent entry are scanned. The first row whose
        // link entry has any record gives true; if none has one, the result is false.
        for (LinkSetItemElement item : linkSet.getItems()) {
            for (DynamicObject entry : bill.getDynamicObjectCollection(item.getParentEntityKey())) {
                if (!entry.getDynamicObjectCollection(item.getLinkEntityKey()).isEmpty()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 下推生成的单据锁定指定字段
     */
    public static void setEnableByBotp(IFormView view, boolean isDraw, String[] keys) {
        if (isDraw) {
            view.setEnable(Boolean.FALSE, keys);
        }
    }
}
