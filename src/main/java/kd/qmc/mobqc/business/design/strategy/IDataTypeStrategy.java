package kd.qmc.mobqc.business.design.strategy;

import kd.bos.entity.datamodel.IDataModel;

/**
 * The implementations shown skip null or empty values and write nothing when fieldKey is null.
 */
public interface IDataTypeStrategy {

	/**
	 * 实现类需要根据参数类型设置对应的值，同时完成逻辑必要的转换
	 * @param model 模型
	 * @param fieldKey  字段KeyName
	 * @param fieldValue 字段值
	 */
	public void setValue(IDataModel model, String fieldKey, String fieldValue);
}
