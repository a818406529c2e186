package kd.qmc.mobqc.business.design.factory;

import java.util.Map;

/**
 * <h1>针对特殊业务单据容易形成多套字段的情况设计的根据字段找字段的类。</h1>
 */
public interface ICaleFiedMap {
	/**
	 * 获取计算字段的map,key是计算字段，value是要和计算字段发生映射的固定字段
	 * @return
	 */
	
	public Map<String, String>  getCaleFieldMap();
	/**
	 * 通过计算字段的KeyName从计算字段的map中获取对应的固定字段，比如billentry
	 * @param fieldKeyName
	 * @return 没有获得返回空
	 */
	public String getFieldByCalcF(String fieldKeyName);
	/**
	 * 通过固定字段的KeyName从计算字段的map中获取对应的计算字段
	 * @param fieldKeyName
	 * @return  没有获得返回空
	 */
	public String getFieldByFixF(String fieldKeyName);
}
