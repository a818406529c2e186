/*
 * Returns the empty map, so getFieldByCalcF and getFieldByFixF give an empty string for every key.
 */
package kd.qmc.mobqc.business.design.icalefield;

import java.util.Map;

/**
 * <h1>基础的字段map,不添加任何字段映射。</h1>
 */
public class BaseCaleFiedMap extends AbstractCaleFieldMap {
	@Override
	public Map<String, String> getCaleFieldMap() {
		Map<String, String> caleFieldMap=super.getCaleFieldMap();
		return caleFieldMap;
	}

}
