/*
 * Adds a business-type filter to an F7 selection on a mobile QMC bill. The PC field name in the
 * context is mapped to a fixed field through the field map set by initBeforeF7Select. Only when
 * that field is biztype is the filter from ListPluginHelper added for the PC entity.
 * initBeforeF7Select must run first: until then the map is null, fixField is empty and no filter
 * is added.
 */
package kd.qmc.mobqc.business.qmctpl.form;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.IFormView;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.orm.query.QFilter;
import kd.qmc.mobqc.business.design.factory.ICaleFiedMap;
import kd.qmc.mobqc.business.helper.ListPluginHelper;
import kd.qmc.mobqc.business.helper.context.BeforeSelectChangedContext;

/**
 * 单据F7选择前：按PC字段对应的固定字段设置过滤条件
 */
public class MobQmcBillBeforeF7Select {
	protected final IFormView view;

	private ICaleFiedMap caleFiedMap;

	public MobQmcBillBeforeF7Select(IFormView view) {
		this.view = view;
	}

	public void initBeforeF7Select(ICaleFiedMap caleFiedMap) {
		this.caleFiedMap = caleFiedMap;
	}

	public void beforeF7Select(BeforeSelectChangedContext context, String pcEntityKey, int rowIndex, DynamicObject bill) {
		String fixField = caleFiedMap == null ? "" : caleFiedMap.getFieldByCalcF(context.getPcFieldName());
		BeforeF7SelectEvent event = context.getBeforeF7SelectEvent();
		// 业务类型：只能选PC单据各单据类型下的业务类型
		if ("biztype".equals(fixField) && event != null) {
			QFilter filter = ListPluginHelper.getBizTypeFilter(pcEntityKey);
			// A null filter leaves the selection unfiltered.
			if (filter != null) {
				event.addCustomQFilter(filter);
			}
		}
	}
}
