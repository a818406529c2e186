/*
 * Recalculates a bill's entry rows after fields change: for each changed field that exists in the
 * entry, a calculation manager from BillCalcFactory runs on that field's row. The values of the
 * changed fields are saved before calculating and written back afterwards. The calculations may
 * update other fields, but the edited fields keep the values they held on entry. The bill is
 * changed in place and returned.
 */
package kd.qmc.mobqc.business.helper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.exception.KDBizException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.qmc.mobqc.business.design.factory.BillCalcFactory;
import kd.qmc.mobqc.business.design.factory.ClacManager;
import kd.qmc.mobqc.business.design.factory.ICaleFiedMap;
import kd.scmc.msmob.common.utils.MetaUtils;
import kd.scmc.msmob.pojo.ChangedField;

/**
 * @className QmcBillCalculateHelper
 * @Description 计算帮助类
 */
public class QmcBillCalculateHelper {

    private static final Log log = LogFactory.getLog(QmcBillCalculateHelper.class);

    /**
     * @param entryEntity 单据体标识
     * @param bill 单据
     * @param changedFields 单据体子行属性字段信息集合
     * @param iCaleFiedMap
     * @return
     */
    public static DynamicObject calcMainEntry(String entryEntity, DynamicObject bill,
        List<ChangedField> changedFields, ICaleFiedMap iCaleFiedMap) {

        log.info("QtyAndUnitHelper构造器的入参【bill】=【{}】，【entryPropArgsList】=【{}】", bill, changedFields);

        // A null bill is rejected with KDBizException; no changed fields or an empty entry return
        // the bill unchanged.
        if (bill == null) {
            String errorMsg = ResManager.loadKDString("QmcBillCalculateHelper.calcMainEntry方法的入参【bill】不能为空。",
                "QmcBillCalculateHelper_0", "qmc-mobqc-business", new Object[0]);
            throw new KDBizException(errorMsg);
        }
        if (changedFields == null || changedFields.isEmpty()) {
            // 单据体子行无属性字段被修改
            return bill;
        }
        DynamicObjectCollection billEntry = bill.getDynamicObjectCollection(entryEntity);
        if (billEntry == null || billEntry.isEmpty()) {
            // 单据体分录为空
            return bill;
        }

        // 计算前记录变更字段的值
        Map<ChangedField, Object> changedFieldMap = preCalculate(changedFields, billEntry);

        // Example: qty on row 0 is 5 when saved. If a manager rewrites qty while deriving other
        // fields, afterPropChangedCalc sets it back to 5 after this loop.
        for (ChangedField entryPropArgs : changedFields) {
            String fieldKey = entryPropArgs.getFieldKey();
            if (StringUtils.isEmpty(fieldKey)) {
                continue;
            }
            // Blank fields and fields not defined on the entry are skipped.
            if (!MetaUtils.isExistEntryFieldKey(bill, entryEntity, fieldKey)) {
                continue;
            }
            int rowIndex = entryPropArgs.getRowIndex();
            // A new manager is created for each changed field, so two changed fields on one row
            // run two calculations in list order; a null manager means the field drives no
            // calculation.
            ClacManager propChangedCalcManager = BillCalcFactory.createPropChangedCalcManager(fieldKey, iCaleFiedMap);
            if (propChangedCalcManager != null) {
                propChangedCalcManager.calculate(bill, rowIndex);
            }
        }

        // 计算后恢复变更字段的值
        afterPropChangedCalc(billEntry, changedFieldMap);
        return bill;
    }

    /**
     * 计算前记录变更字段的值
     *
     * @param changedFields
     * @param billEntry
     * @return
     */
    private static Map<ChangedField, Object> preCalculate(List<ChangedField> changedFields,
        DynamicObjectCollection billEntry) {

        Map<ChangedField, Object> changedFieldMap = new HashMap<>(16);
        for (ChangedField entryPropArgs : changedFields) {
            String fieldKey = entryPropArgs.getFieldKey();
            int rowIndex = entryPropArgs.getRowIndex();
            // Each rowIndex must lie within the entry, since get throws for an index outside it;
            // fields the row lacks are not saved.
            if (StringUtils.isEmpty(fieldKey) || !billEntry.get(rowIndex).containsProperty(fieldKey)) {
                continue;
            }
            Object filedValue = billEntry.get(rowIndex).get(fieldKey);
            changedFieldMap.put(entryPropArgs, filedValue);
        }
        return changedFieldMap;
    }

    /**
     * 计算后恢复变更字段的值
     *
     * @param billEntry
     * @param changedFieldMap
     */
    private static void afterPropChangedCalc(DynamicObjectCollection billEntry,
        Map<ChangedField, Object> changedFieldMap) {
        for (Map.Entry<ChangedField, Object> changedFieldEntry : changedFieldMap.entrySet()) {
            ChangedField changedField = changedFieldEntry.getKey();
            String fieldKey = changedField.getFieldKey();
            int rowIndex = changedField.getRowIndex();
            Object fieldValue = changedFieldEntry.getValue();
            DynamicObject entryRow = billEntry.get(rowIndex);
            // Restores each saved value to its row, undoing any change the calculation made to the
            // edited fields.
            entryRow.set(fieldKey, fieldValue);
        }
    }

}
