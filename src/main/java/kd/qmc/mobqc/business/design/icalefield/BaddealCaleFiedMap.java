/*
 * Supplies key mappings for getFieldByCalcF and getFieldByFixF. They match ApplyCaleFiedMap except
 * that the quantity field is unqualiqty.
 */
package kd.qmc.mobqc.business.design.icalefield;

import java.util.Map;

/**
 * <h1>不良品处理</h1>
 */
public class BaddealCaleFiedMap extends AbstractCaleFieldMap{
	@Override
	public Map<String, String> getCaleFieldMap() {
		Map<String, String> caleFieldMap=super.getCaleFieldMap();
		caleFieldMap.put("materialentry", "billentry");
		caleFieldMap.put("materialcfg", "materialcfg");
		caleFieldMap.put("materielid", "materialid");
		// This entry makes BillCalcFactory return PropCcalcByQtyManager when unqualiqty changes.
		caleFieldMap.put("unqualiqty", "qty");
		caleFieldMap.put("baseqty", "baseqty");
		caleFieldMap.put("unit", "unit");
		caleFieldMap.put("baseunit", "baseunit");
		caleFieldMap.put("biztype", "biztype");
		caleFieldMap.put("transactype", "transactype");
		return caleFieldMap;
	}
	
}
