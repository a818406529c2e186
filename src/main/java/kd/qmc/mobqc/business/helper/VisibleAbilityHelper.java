/*
 * Sets control visibility on a mobile form from model data. The "model" control shows only when
 * the selected material's `masterid.modelnum` is not empty. "labelap2" shows only while the parent
 * view's billstatus equals `BillStatusEnum.SAVE`. `setVisibleAbility` applies both rules.
 */
package kd.qmc.mobqc.business.helper;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.IFormView;
import kd.scmc.msmob.common.enums.BillStatusEnum;

/**
 * 可见属性帮助类
 *
 */
public class VisibleAbilityHelper {
	private IFormView view;
	private IDataModel model;

	public VisibleAbilityHelper(IFormView view, IDataModel model) {
		this.view = view;
		this.model = model;
	}

	private void setVisibleAbilityOfModel() {
		DynamicObject material = (DynamicObject) model.getValue("material");
		boolean isNotEmptyModelNum = material == null ? false
				: StringUtils.isNotEmpty(material.getString("masterid.modelnum"));
		view.setVisible(isNotEmptyModelNum, new String[] { "model" });
	}

	public void setVisibleAbility() {
		setVisibleAbilityOfModel();
		setVisibleRequired();
	}

	/**
	 * Needs a parent view, because the bill status is read from the parent's model rather than
	 * from this view.
	 */
	public void setVisibleRequired() {
		IDataModel parentModel = view.getParentView().getModel();
		String billStatus = (String) parentModel.getValue("billstatus");

		view.setVisible(BillStatusEnum.SAVE.getValue().equals(billStatus), new String[] { "labelap2" });
	}
}
