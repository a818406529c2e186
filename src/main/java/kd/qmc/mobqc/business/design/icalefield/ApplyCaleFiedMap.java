/*
 * Maps this bill's field keys to the fixed names the calculation uses, such as applyqty to qty. As
 * a result, BillCalcFactory picks the quantity manager for applyqty, and
 * getFieldByFixF("billentry") gives materialentry.
 */
package kd.qmc.mobqc.business.design.icalefield;

import java.util.Map;

public class ApplyCaleFiedMap extends AbstractCaleFieldMap{
	
	@Override
	public Map<String, String> getCaleFieldMap() {
		Map<String, String> caleFieldMap=super.getCaleFieldMap();
		caleFieldMap.put("materialentry", "billentry");
		caleFieldMap.put("materialcfg", "materialcfg");
		caleFieldMap.put("materielid", "materialid");
		caleFieldMap.put("applyqty", "qty");
		caleFieldMap.put("baseqty", "baseqty");
		caleFieldMap.put("unit", "unit");
		caleFieldMap.put("baseunit", "baseunit");
		caleFieldMap.put("biztype", "biztype");
		caleFieldMap.put("transactype", "transactype");
		return caleFieldMap;
	}

}
