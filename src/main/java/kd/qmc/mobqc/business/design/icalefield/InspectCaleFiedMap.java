/*
 * Supplies mappings whose entry key is matintoentity, quantity key is materialqty and unit key is
 * unitfield; every other key maps to itself.
 */
package kd.qmc.mobqc.business.design.icalefield;

import java.util.Map;

/**
 * <h1>特采处理</h1>
 */

public class InspectCaleFiedMap extends AbstractCaleFieldMap {

	@Override
	public Map<String, String> getCaleFieldMap() {
		Map<String, String> caleFieldMap=super.getCaleFieldMap();
		caleFieldMap.put("matintoentity", "billentry");
		caleFieldMap.put("materialcfg", "materialcfg");
		caleFieldMap.put("materialid", "materialid");
		caleFieldMap.put("materialqty", "qty");
		caleFieldMap.put("baseqty", "baseqty");
		// unitfield is the only key that differs from JoinInspCaleFiedMap, which uses unit.
		caleFieldMap.put("unitfield", "unit");
		caleFieldMap.put("baseunit", "baseunit");
		caleFieldMap.put("biztype", "biztype");
		caleFieldMap.put("transactype", "transactype");
		return caleFieldMap;
	}
	
}
