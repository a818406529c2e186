/*
 * Builds the ClacManager for a changed field. When the field map maps the key to qty, it returns
 * PropCcalcByQtyManager; for any other key, or a null map, it returns null. createSysCalcManager
 * returns a new SysCalcManager.
 */
package kd.qmc.mobqc.business.design.factory;

/**
 * 工厂的作用：只关注如何生产ClacManager，调用者只管取用即可。
 * 工厂不应该多地使用，所有的方法都在此工厂中生成ClacManager。
 * 具体取用哪个算法交给工厂的方法来决定。
 */
public class BillCalcFactory {
	
	public static ClacManager createPropChangedCalcManager(String fieldKey,ICaleFiedMap iCaleFiedMap) {
		ClacManager clacManager=null;		
		String calcFieldKey="";
		if (iCaleFiedMap!=null) {
			calcFieldKey = iCaleFiedMap.getFieldByCalcF(fieldKey);
		}
		
		if (calcFieldKey==null)
			calcFieldKey="";
		switch (calcFieldKey) {
		case "qty":
			clacManager=new PropCcalcByQtyManager(iCaleFiedMap);
			break;

		default:
			break;
		}
		
		return  clacManager;
	}

	public static ClacManager createSysCalcManager() {
		return new SysCalcManager();
	}
}
