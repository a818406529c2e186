/*
 * Writes a multi-select base data field from comma-separated ids, each parsed as a long and
 * collected into an Object array.
 */
package kd.qmc.mobqc.business.design.strategy;

import kd.bos.entity.datamodel.IDataModel;

import org.apache.commons.lang3.StringUtils;

public class MulBaseDataStrategy implements IDataTypeStrategy {
	@Override
	public void setValue(IDataModel model, String fieldKey, String fieldValue) {
		if (StringUtils.isEmpty(fieldValue)){
			return;
		}
		// "3,7" gives the ids 3 and 7. An inner empty part, as in "3,,7", or a space makes
		// parseLong throw, while split drops trailing empty parts.
		String[] strArray = fieldValue.split(",");
		Object[] longArray = new Object[strArray.length];	
		for(int i =0 ;i<strArray.length;i++)
			longArray[i] = Long.parseLong(strArray[i]);
		if (fieldKey != null) {
			model.setValue(fieldKey,longArray);
		}
	}
}
