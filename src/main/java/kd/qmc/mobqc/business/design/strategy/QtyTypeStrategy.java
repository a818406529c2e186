/*
 * Writes a quantity field as a BigDecimal parsed from the text. Empty text writes nothing, and
 * text BigDecimal cannot parse throws NumberFormatException before the key is checked.
 */
package kd.qmc.mobqc.business.design.strategy;

import java.math.BigDecimal;

import kd.bos.entity.datamodel.IDataModel;

import org.apache.commons.lang3.StringUtils;

public class QtyTypeStrategy  implements IDataTypeStrategy {

	@Override
	public void setValue(IDataModel model, String fieldKey, String fieldValue) {
		if (StringUtils.isEmpty(fieldValue)){
			return;
		}
		   BigDecimal qty = new BigDecimal(fieldValue);

			if (fieldKey != null) {
				model.setValue(fieldKey,qty);
			}
	}
}
