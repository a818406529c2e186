/*
 * Supplies the same mappings as InspectCaleFiedMap, with matintoentity as the entry and
 * materialqty as the quantity. The one difference is that the unit key here is unit rather than
 * unitfield.
 */
package kd.qmc.mobqc.business.design.icalefield;

import java.util.Map;

/**
 * <h1>聚批检查不能用InspectCaleFiedMap</h1>
 */
public class JoinInspCaleFiedMap extends AbstractCaleFieldMap {

	@Override
	public Map<String, String> getCaleFieldMap() {
		Map<String, String> caleFieldMap=super.getCaleFieldMap();
		caleFieldMap.put("matintoentity", "billentry");
		caleFieldMap.put("materialcfg", "materialcfg");
		caleFieldMap.put("materialid", "materialid");
		caleFieldMap.put("materialqty", "qty");
		caleFieldMap.put("baseqty", "baseqty");
		caleFieldMap.put("unit", "unit");
		caleFieldMap.put("baseunit", "baseunit");
		caleFieldMap.put("biztype", "biztype");
		caleFieldMap.put("transactype", "transactype");
		return caleFieldMap;
	}
}
