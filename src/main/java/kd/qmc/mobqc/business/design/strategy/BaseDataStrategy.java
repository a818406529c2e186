/*
 * Writes a base data field by parsing the text as a long id. Empty text writes nothing, and
 * non-numeric text throws NumberFormatException before the null-key check.
 */
package kd.qmc.mobqc.business.design.strategy;

import kd.bos.entity.datamodel.IDataModel;

import org.apache.commons.lang3.StringUtils;

public class BaseDataStrategy implements IDataTypeStrategy{
	@Override
	public void setValue(IDataModel model, String fieldKey, String fieldValue) {
		if (StringUtils.isEmpty(fieldValue)){
			return;
		}
		long id = Long.parseLong(fieldValue);
		if (fieldKey != null) {
			model.setValue(fieldKey,id);
		}
	}
}
