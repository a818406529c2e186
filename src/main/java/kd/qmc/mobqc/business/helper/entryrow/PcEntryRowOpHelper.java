/*
 * Adds copies of a selected entry row to the PC bill held in the mobile page cache, driven by the
 * data returned from an entry-row copy or split operation. executeEntryRowOp builds rowcount minus
 * one new rows with freshly generated ids. It copies the fields flagged for copying and, when the
 * bill's entries carry source links, the selected row's link records. It then renumbers seq,
 * recalculates quantities for bills inheriting qcp_baddealpbill, and saves the bill back to the
 * cache. isDrawByBotp and setEntryRelation supply the link handling used inside the copy loop.
 */
package kd.qmc.mobqc.business.helper.entryrow;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.LinkSetElement;
import kd.bos.entity.LinkSetItemElement;
import kd.bos.ext.scmc.operation.entryrowop.model.EntryRowOpArgs;
import kd.bos.form.IFormView;
import kd.bos.form.control.Control;
import kd.bos.form.field.DateRangeEdit;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.orm.ORM;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.servicehelper.botp.ConvertMetaServiceHelper;
import kd.qmc.qcbd.business.commonmodel.helper.BadDealBillSplitEntryRowServiceHelper;
import kd.qmc.qcbd.common.util.MainEntityTypeUtil;
import kd.scmc.msmob.business.helper.EntityCacheHelper;
import kd.scmc.msmob.business.helper.change.IMobilePage;

public class PcEntryRowOpHelper {
    public static <P extends AbstractFormPlugin & IMobilePage> List<Integer> executeEntryRowOp(P plugin, Map<String, Object> returnData,
                                                                                               String pcEntityKey, String entryKey, int selectRowIndex) {
        // The loop makes rowcount - 1 rows, so a rowcount of 3 adds two rows and 1 adds none. A
        // rowcount below 1 gives the list a negative capacity and throws.
        int rowcount = (int) returnData.get("rowcount");
        String addType = returnData.get("createtype").toString();        // 为1时插入到选中行之后，否则追加到末尾
        String actionId = returnData.get("actionid").toString();
        String pcEntryKey = returnData.get("entrykey").toString();
        JSONArray fieldDataJsonArr = JSON.parseArray(returnData.get("fielddata").toString());

        String copyColumnKey = "copyrow";
        // A split callback reads each field's splitrow flag; any other action reads copyrow.
        if ("entryrowsplit_callback".equals(actionId)) {
            copyColumnKey = "splitrow";
        }

        IFormView mainView = plugin.getView();
        //获取分录行号
        int index, entryRowCount = mainView.getModel().getEntryRowCount(entryKey);
        if (StringUtils.equals("1", addType)) {
            index = selectRowIndex + 1;
        } else {
            index = entryRowCount;
        }
        DynamicObjectCollection entryLks = null;
        DynamicObject pcBillDyo = EntityCacheHelper.getPcEntityFromCache(mainView, pcEntityKey);
        DynamicObjectCollection pcEntrys = pcBillDyo.getDynamicObjectCollection(pcEntryKey);
        // selectRowIndex is used directly as a PC entry index, so it must be within the PC
        // collection.
        DynamicObject curPcEntry = pcEntrys.get(selectRowIndex);
        if (isDrawByBotp(pcBillDyo, pcEntryKey)) {
            // entryLks stays null when no entry has link records, and setEntryRelation then adds
            // no links.
            entryLks = curPcEntry.getDynamicObjectCollection(pcEntryKey + "_lk");
        }
        List<Integer> newEntryRowIndexs = new ArrayList<>(rowcount - 1);
        // One batch call reserves an id for each new row of the PC entry table.
        long[] ids = ORM.create().genLongIds(String.format("%s.%s", pcEntityKey, pcEntryKey), rowcount - 1);
        for (int i = 0; i < rowcount - 1; ++i) {
            DynamicObject newEntry = new DynamicObject(pcEntrys.getDynamicObjectType());
            newEntry.set("id", ids[i]);
            for (Object fieldObject : fieldDataJsonArr) {
                JSONObject fieldSettingMap = (JSONObject) fieldObject;
                String currentMetaDataKey = fieldSettingMap.getString("currentmetadatakey");
                // currentmetadatakey has the form entry.field. Settings for other entries are
                // skipped, and part [1] is the field key on this entry.
                String entryKeyParam = currentMetaDataKey.split("\\.")[0];
                if (pcEntryKey.equals(entryKeyParam)) {
                    boolean isCopy = fieldSettingMap.getBoolean(copyColumnKey);
                    if (isCopy) {
                        String fieldKey = currentMetaDataKey.split("\\.")[1];
                        Control control = mainView.getControl(fieldKey);
                        // A date range control stands for two fields, so both its start and end
                        // fields are copied instead of the control key.
                        if (control instanceof DateRangeEdit) {
                            String startDateFieldKey = ((DateRangeEdit) control).getStartDateFieldKey();
                            String endDateFieldKey = ((DateRangeEdit) control).getEndDateFieldKey();
                            Object startDateField = curPcEntry.get(startDateFieldKey);
                            newEntry.set(startDateFieldKey, startDateField);
                            Object endDateField = curPcEntry.get(endDateFieldKey);
                            newEntry.set(endDateFieldKey, endDateField);
                        } else {
                            Object srcValue = curPcEntry.get(fieldKey);
                            newEntry.set(fieldKey, srcValue);
                        }
                    }
                }
            }
            // Each new row gets its own new link objects rather than sharing the source row's.
            setEntryRelation(newEntry, pcEntryKey, entryLks);
            newEntryRowIndexs.add(index + i);
            // Inserting at index + i keeps the new rows consecutive and in creation order. The
            // positions recorded above are the final ones because nothing is inserted before them
            // later.
            pcEntrys.add(index + i, newEntry);
        }
        // Inserting mid-collection shifts later rows, so seq is rewritten for every row as its
        // 1-based position.
        for (int i = 0; i < pcEntrys.size(); ++i) {
            DynamicObject entry = pcEntrys.get(i);
            entry.set("seq", i + 1);
        }
        EntryRowOpArgs args = new EntryRowOpArgs();
        args.setView(mainView);
        args.setEntryKey(pcEntryKey);
        args.setSrcRowIndex(selectRowIndex);
        args.setNewRowIndex(newEntryRowIndexs);

        // 判断是否为不合格品处理单
        if (MainEntityTypeUtil.isInherit(pcEntityKey, "qcp_baddealpbill")) {
            BadDealBillSplitEntryRowServiceHelper.calQtyTypeFields(pcBillDyo, args);
        }

        // The bill is saved to the page cache before onPluginDestroyed runs, so the new rows are
        // kept in the cache.
        EntityCacheHelper.savePcEntityToPageCache(mainView, pcBillDyo);
        EntityCacheHelper.onPluginDestroyed(plugin);
        // The returned indexes are positions in the PC entry collection.
        return newEntryRowIndexs;
    }

    /**
     * Returns true only when the entry collection is non-empty, a link set exists for the bill,
     * the first entry's type has the link property, and at least one entry has link rows. The link
     * property is taken from the link set item whose parent is this entry, else entryKey + "_lk".
     */
    private static boolean isDrawByBotp(DynamicObject bill, String entryKey) {
        boolean isDrawByBotp = false;
        // 判断单据中分录记录里是否存在源单关联记录，若没有，则无需关联新分录行id
        DynamicObjectCollection entrys = bill.getDynamicObjectCollection(entryKey);
        if (!CollectionUtils.isEmpty(entrys)) {
            LinkSetElement linkSet = ConvertMetaServiceHelper.loadLinkSet(bill.getDataEntityType().getName());
            if (Objects.nonNull(linkSet)) {
                List<LinkSetItemElement> linkItems = linkSet.getItems();
                String linkEntityKey = entryKey + "_lk";
                if (!CollectionUtils.isEmpty(linkItems)) {
                    for (LinkSetItemElement item : linkItems) {
                        if (entryKey.equals(item.getParentEntityKey())) {
                            linkEntityKey = item.getLinkEntityKey();
                            break;
                        }
                    }
                }

                DynamicObject entryObj = null;
                if (entrys.size() > 0) {
                    entryObj = entrys.get(0);
                }
                if (entryObj != null) {
                    // Checking the property on the first entry's type avoids requesting a
                    // collection the entry type lacks.
                    if (entryObj.getDataEntityType().getProperties().containsKey(linkEntityKey)) {
                        for (DynamicObject entry : entrys) {
                            DynamicObjectCollection linkColl = entry.getDynamicObjectCollection(linkEntityKey);
                            if (!CollectionUtils.isEmpty(linkColl)) {
                                isDrawByBotp = true;
                                break;
                            }
                        }
                    }
                }
            }
        }

        return isDrawByBotp;
    }

    /**
     * Copies only the source table id, source bill id and source row id of each link record into
     * the new row's own link collection. A null or empty entryLks adds nothing.
     */
    private static void setEntryRelation(DynamicObject entry, String pcEntryKey,
                                         DynamicObjectCollection entryLks) {
        if (!CollectionUtils.isEmpty(entryLks)) {
            DynamicObjectCollection newEntryLk = entry.getDynamicObjectCollection(pcEntryKey + "_lk");
            for (DynamicObject entryLk : entryLks) {
                DynamicObject newLk = new DynamicObject(entryLk.getDynamicObjectType());
                newLk.set(pcEntryKey + "_lk_stableid", entryLk.get(pcEntryKey + "_lk_stableid"));
                newLk.set(pcEntryKey + "_lk_sbillid", entryLk.get(pcEntryKey + "_lk_sbillid"));
                newLk.set(pcEntryKey + "_lk_sid", entryLk.get(pcEntryKey + "_lk_sid"));
                newEntryLk.add(newLk);
            }
        }
    }
}
