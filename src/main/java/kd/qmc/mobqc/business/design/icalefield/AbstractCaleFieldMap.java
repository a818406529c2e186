/*
 * Provides the ICaleFiedMap lookups over a map that subclasses fill by overriding getCaleFieldMap.
 * Each lookup rebuilds that map, and both lookups return an empty string instead of null when
 * nothing matches.
 */
package kd.qmc.mobqc.business.design.icalefield;

import java.util.HashMap;
import java.util.Map;

import kd.qmc.mobqc.business.design.factory.ICaleFiedMap;

public abstract class AbstractCaleFieldMap implements ICaleFiedMap {

	@Override
	public Map<String, String> getCaleFieldMap() {
		 // Returns a fresh map on every call, so a subclass can add its entries without affecting
		 // any other call.
		 Map<String, String> caleFieldMap=new HashMap<String,String>(16);
		return caleFieldMap;
	}

	@Override
	public String getFieldByCalcF(String calcField) {
		String caleField="";
		Map<String, String> caleFieldMap = this.getCaleFieldMap();
		caleField=caleFieldMap.get(calcField);
		if (caleField==null) {
			caleField="";
		}
		return caleField;
	}

	@Override
	public String getFieldByFixF(String fixField) {
		String caleField="";
		Map<String, String> caleFieldMap = this.getCaleFieldMap();
		// Inverts the map on every call; if two keys share a value, the entry that comes later in
		// iteration wins.
		Map<String, String> fixFieldMap = new HashMap<String,String>(16);
		for (Map.Entry<String, String> entry : caleFieldMap.entrySet()) {
			fixFieldMap.put(entry.getValue(), entry.getKey());
		}
		caleField=fixFieldMap.get(fixField);
		if (caleField==null) {
			caleField="";
		}
		return caleField;
	}

}
