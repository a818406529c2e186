/*
 * Recomputes the base-unit quantity of one row of a bill's main entry, working straight on the
 * bill's `DynamicObject` rather than through a form model. `ICaleFiedMap` turns fixed logical
 * names (materialcfg, materialid, baseunit, unit, qty, baseqty) into the bill's real field keys,
 * so one helper serves bills with different layouts. `calcByQty` delegates to `calcBaseQtyByQty`.
 * That method reads the row's references, converts qty from the row unit to the base unit, checks
 * the result against the maximum allowed value, and writes baseqty back into the row.
 */
package kd.qmc.mobqc.business.helper;

import java.math.BigDecimal;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.exception.KDBizException;
import kd.qmc.mobqc.business.design.factory.ICaleFiedMap;
import kd.qmc.mobqc.common.constant.BigDecimalConstants;
import kd.qmc.mobqc.common.errorcode.QmcBillErrorCode;
import kd.qmc.qcbd.common.util.BaseUnitQtyConVertUtil;
import kd.qmc.qcbd.common.util.DynamicObjDataUtil;
import kd.scmc.msmob.common.utils.CommonUtils;
import kd.scmc.msmob.common.utils.MetaUtils;

/**
 * 单位+数量的帮助类
 *
 */
public class QtyAndUnitHelper {

	private DynamicObject bill;
	private String mainEntryKey;
	private ICaleFiedMap mICaleFiedMap;

	/**
	 * None of the three arguments may be missing: a null bill, empty entry key or null map fails
	 * at once with `KDBizException`. Later methods therefore never null-check these fields.
	 */
	public QtyAndUnitHelper(DynamicObject bill, String mainEntryKey, ICaleFiedMap iCaleFiedMap) {
		if( bill == null || StringUtils.isEmpty(mainEntryKey) || iCaleFiedMap == null ) {
			String errorMsg = ResManager.loadKDString(
					"QtyAndUnitHelper构造器的入参【bill】和【mainEntryKey】和【ICaleFiedMap】不能为空。",
					"TaxAlgorithmHelper_0", "qmc-mobqc-business", new Object[0]);
			throw new KDBizException(errorMsg);
		} else {
			this.bill = bill;
			this.mainEntryKey = mainEntryKey;
			this.mICaleFiedMap = iCaleFiedMap;
		}
	}

	/**
	 * A missing or empty entry is ignored with no write. Otherwise entryRow must be a valid index
	 * into the collection.
	 */
	private void setValue(String entryKey, String fieldKey, Object value, int entryRow) {
		DynamicObjectCollection entryColl = bill.getDynamicObjectCollection(entryKey);
		if (entryColl == null || entryColl.isEmpty()) {
			return;
		}
		DynamicObject row = entryColl.get(entryRow);
    		row.set(fieldKey, value);	
	}

	private Object getValue(String fieldKey) {
		return bill.get(fieldKey);
	}

	/**
	 * Returns null for a missing or empty entry, so callers see an unset field and stop early.
	 */
	private Object getValue(String entryKey, String fieldKey, int entryRow) {
		Object result = null;
		DynamicObjectCollection entryColl = bill.getDynamicObjectCollection(entryKey);
		if (entryColl == null || entryColl.isEmpty()) {
			return result;
		}
		DynamicObject row = entryColl.get(entryRow);
		result = row.get(fieldKey);
		return result;
	}

	// 用于重置基本数量计算
	public void calcBaseQtyByQty(int rowIndex) {
		// If any of materialcfg, material, base unit or unit is empty on the row, the method
		// returns and the stored base quantity is left as it was.
		DynamicObject materialcfg = (DynamicObject) getValue(mainEntryKey,
				mICaleFiedMap.getFieldByFixF("materialcfg"), rowIndex);
		if (materialcfg == null) {
			return;
		}

		DynamicObject material = (DynamicObject) getValue(mainEntryKey, mICaleFiedMap.getFieldByFixF("materialid"),
				rowIndex);
		if (material == null) {
			return;
		}

		DynamicObject baseUnit = (DynamicObject) getValue(mainEntryKey, mICaleFiedMap.getFieldByFixF("baseunit"),
				rowIndex);
		if (baseUnit == null) {
			return;
		}

		DynamicObject unit = (DynamicObject) getValue(mainEntryKey, mICaleFiedMap.getFieldByFixF("unit"), rowIndex);
		if (unit == null) {
			return;
		}

		BigDecimal qty = (BigDecimal) getValue(mainEntryKey, mICaleFiedMap.getFieldByFixF("qty"), rowIndex);

		// A null conversion result is stored as zero, so baseqty is always set once all four
		// references exist.
		BigDecimal baseQty = getDestQtyBySrcQty(material, unit, baseUnit, qty);
		if (baseQty == null) {
			baseQty = BigDecimal.ZERO;
		}
		// The limit check runs before the write, so when the value is too large the exception
		// leaves the previous baseqty in the row.
		this.showBigDecimalErrorTip(mICaleFiedMap.getFieldByFixF("baseqty"), baseQty);
		this.setValue(mainEntryKey, mICaleFiedMap.getFieldByFixF("baseqty"), baseQty, rowIndex);
	}

	public void calcByQty(int rowIndex) {
		this.calcBaseQtyByQty(rowIndex);

	}

	/**
	 * Passes the primary keys of the material and source unit, the quantity, and the target unit
	 * object to `BaseUnitQtyConVertUtil`, and returns its result unchanged, which may be null.
	 */
	private BigDecimal getDestQtyBySrcQty(DynamicObject material, DynamicObject srcUnit, DynamicObject destUnit,
			BigDecimal srcQty) {
		BigDecimal baseQty = BaseUnitQtyConVertUtil.getQtyConvert(DynamicObjDataUtil.getDynamicObjectPK(material), DynamicObjDataUtil.getDynamicObjectPK(srcUnit), srcQty,
				destUnit);

	
		return baseQty;

	}

	// 判断数量是否超出最大值
	public void showBigDecimalErrorTip(String qtyKey, BigDecimal qty) {
		String displayName = null;

		String langName = RequestContext.get().getLang().name();
		if (MetaUtils.isExistFieldKey(bill, qtyKey)) {
			IDataEntityProperty property = bill.getDynamicObjectType().getProperty(qtyKey);
			displayName = property.getDisplayName().get(langName);
		} else if (MetaUtils.isExistEntryFieldKey(bill, mainEntryKey, qtyKey)) {
			DynamicObjectCollection billEntry = bill.getDynamicObjectCollection(mainEntryKey);
			// With no entry rows there is no row type to read the property from, so the check is
			// skipped.
			if (billEntry == null || billEntry.isEmpty()) {
				return;
			}

			DynamicProperty property = billEntry.get(0).getDynamicObjectType().getProperty(qtyKey);
			displayName = property.getDisplayName().get(langName);
		}

		if ((displayName != null) && qty.compareTo(BigDecimalConstants.MAX_BIGDECIMAL_VALUE) > 0) {
			throw new KDBizException(
					CommonUtils.getCodeErrorMessage(new QmcBillErrorCode().getERROR_MAX_BY_DISPLAYNAME(displayName)));
		}
	}

}
