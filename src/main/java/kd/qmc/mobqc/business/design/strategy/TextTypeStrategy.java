/*
 * Writes the text unchanged to the field; null or empty text and a null key leave the field
 * untouched.
 */
package kd.qmc.mobqc.business.design.strategy;

import kd.bos.entity.datamodel.IDataModel;

import org.apache.commons.lang3.StringUtils;

/**
 * <文本类型，直接设置对应的值即可>
 */
public class TextTypeStrategy implements IDataTypeStrategy{

	@Override
	public void setValue(IDataModel model, String fieldKey, String fieldValue) {
		if (StringUtils.isEmpty(fieldValue)){
			return;
		}
			if (fieldKey != null) {
				model.setValue(fieldKey,fieldValue);
			}
	}
}
