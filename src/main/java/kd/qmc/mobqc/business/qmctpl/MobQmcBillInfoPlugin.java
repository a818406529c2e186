/*
 * Drives a mobile bill header page. It checks the license before opening, listens for F7 on
 * material, biztype and transactype, and hides new-row and scan controls when the bill was drawn
 * by BOTP. F7 lookups are mapped from mobile to PC field names through the data-source config,
 * then passed at row 0 to a shared selector and the registered handlers. Entry forms and modal
 * forms open in their edit or view variant depending on whether the plugin implements
 * IMobBillEditable. Closed callbacks reach the base class only for a fixed set of action ids.
 */
package kd.qmc.mobqc.business.qmctpl;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.CloseCallBack;
import kd.bos.form.IFormView;
import kd.bos.form.MobileFormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.form.cardentry.CardEntry;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.events.PagerClickEvent;
import kd.bos.form.events.PagerClickListener;
import kd.bos.form.events.PreOpenFormEventArgs;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.qmc.mobqc.business.design.factory.ICaleFiedMap;
import kd.qmc.mobqc.business.design.icalefield.BaseCaleFiedMap;
import kd.qmc.mobqc.business.helper.QmcLicenseServiceHelper;
import kd.qmc.mobqc.business.helper.context.BeforeSelectChangedContext;
import kd.qmc.mobqc.business.qmctpl.form.MobQmcBillBeforeF7Select;
import kd.qmc.mobqc.business.qmctpl.form.MobQmcBillHandelQrCode;
import kd.qmc.mobqc.business.qmctpl.handler.IBeforeF7SelectHandler;
import kd.qmc.mobqc.business.qmctpl.handler.QmcBeforeF7SelectHandler;
import kd.qmc.mobqc.common.util.BotpUtils;
import kd.qmc.mobqc.common.util.FormUtils;
import kd.qmc.qcbd.common.util.StringQMCUtil;
import kd.scmc.msmob.business.helper.EntityCacheHelper;
import kd.scmc.msmob.business.helper.change.DataSourceHelper;
import kd.scmc.msmob.business.helper.change.VisitingContext;
import kd.scmc.msmob.business.helper.change.handler.IEntryRowAddedHandler;
import kd.scmc.msmob.common.enums.BillStatusEnum;
import kd.scmc.msmob.plugin.tpl.basetpl.IMobBillEditable;
import kd.scmc.msmob.plugin.tpl.basetpl.MobPushTargetBillInfoPlugin;
import kd.scmc.msmob.pojo.DataSourceConfig;
import kd.scmc.msmob.pojo.PropertyNode;

public class MobQmcBillInfoPlugin extends MobPushTargetBillInfoPlugin implements PagerClickListener, BeforeF7SelectListener {
	private static final String[] F7_FIELD_KEYS = new String[] { "material", "biztype", "transactype" };

	@Override
	public void preOpenForm(PreOpenFormEventArgs e) {
		super.preOpenForm(e);
		QmcLicenseServiceHelper.checkOpenMobForm(e);
	}

	@Override
	public void registerListener(EventObject e) {
		super.registerListener(e);
		// Expects an entryentity card entry on the page; if getControl returns null, the next call
		// throws.
		CardEntry entry = this.getControl("entryentity");
		entry.addPagerClickListener(this);
		FormUtils.addF7Listener(this, F7_FIELD_KEYS);
	}

	private List<IBeforeF7SelectHandler> beforef7SelectHandlers = new ArrayList<>();

	public final void registerBeforeF7SelectHandler(IBeforeF7SelectHandler beforeF7SelectHandler) {
		this.beforef7SelectHandlers.add(beforeF7SelectHandler);
	}

	public final List<IBeforeF7SelectHandler> getBeforeF7SelectHandler() {
		return this.beforef7SelectHandlers;
	}

	protected ICaleFiedMap getCaleFieldMap() {
		return new BaseCaleFiedMap();
	}

	@Override
	public void afterCreateNewData(EventObject e) {
		super.afterCreateNewData(e);

		boolean isDraw = this.isDrawByBotp();
		// A BOTP-drawn bill hides newentryop, scanbtn and scan; otherwise their visibility is left
		// untouched.
		if (isDraw) {
			this.getView().setVisible(Boolean.FALSE, new String[] { "newentryop" });
			this.getView().setVisible(Boolean.FALSE, new String[] { "scanbtn" });
			this.getView().setVisible(Boolean.FALSE, new String[] { "scan" });
		}
	}

	@Override
	public void afterBindData(EventObject e) {
		super.afterBindData(e);
	}

	@Override
	public void pagerClick(PagerClickEvent e) {
	}

	@Override
	public void closedCallBack(ClosedCallBackEvent e) {
		String action = e.getActionId();
		String refreshCallbackActionid = getPageCache().get("refresh_callback_actionid");
		// A missing refresh id becomes an empty string, so the allowed-id array holds no null.
		if (refreshCallbackActionid == null) {
			refreshCallbackActionid = "";
		}
		// 只有指定的回调标识才执行平台回调函数
		if (!StringQMCUtil.inside(action,
				new String[] { "callback", "viewCallBack", "closeCurPage", refreshCallbackActionid })) {
			return;
		}

		super.closedCallBack(e);

	}

	@Override
	public void beforeF7Select(BeforeF7SelectEvent event) {
		DynamicObject bill = EntityCacheHelper.getPcEntityFromCache(this);

		VisitingContext visitingContext = this.getVisitingContext();
		BeforeSelectChangedContext context = new BeforeSelectChangedContext(bill, visitingContext);
		context.setBeforeF7SelectEvent(event);
		String mobileFieldName = event.getProperty().getName();
		context.setMobileFieldName(mobileFieldName);

		DataSourceConfig dataSourceConfig = DataSourceHelper.getDataSourceConfig(this);
		Map<String, PropertyNode> fieldMapping = dataSourceConfig.getFieldMapping();
		PropertyNode pcPropertyNode = fieldMapping.get(mobileFieldName);
		// Fields without a PC mapping get no F7 handling from this plugin: neither the selector
		// nor the registered handlers run.
		if (pcPropertyNode == null) {
			return;
		}

		String pcFieldName = pcPropertyNode.getFieldKey();
		context.setPcFieldName(pcFieldName);

		String pcEntityKey = this.getPcEntityKey();
		MobQmcBillBeforeF7Select selector = new MobQmcBillBeforeF7Select(this.getView());
		selector.initBeforeF7Select(this.getCaleFieldMap());
		// Header fields belong to no entry row, so 0 is passed as the row index.
		selector.beforeF7Select(context, pcEntityKey, 0, bill);

		List<IBeforeF7SelectHandler> beforeHandlers = this.getBeforeF7SelectHandler();
		// Same order as on the entry page: each QmcBeforeF7SelectHandler is given the view, then
		// every handler runs in registration order.
		for (IBeforeF7SelectHandler handler : beforeHandlers) {
			if (handler instanceof QmcBeforeF7SelectHandler) {
				((QmcBeforeF7SelectHandler) handler).initData(this.getView());
			}
			handler.beforeBizF7Select(event, context);
		}
	}

	protected boolean isDrawByBotp() {
		IFormView view = this.getView();
		String pcEntityKey = this.getPcEntityKey();
		// Checks this page's own view, unlike the entry page, which checks the PC storage view.
		return BotpUtils.isDrawByBotp(view, pcEntityKey);
	}

	@Override
	public String getEntryFormKey() {
		String entryKey = this.getEntryEntity();
		String entryViewFormKey = getEntryViewFormKey(entryKey);
		// Editable pages open the entry edit form and others the view form; the same entry key
		// selects both.
		if (this instanceof IMobBillEditable) {
			entryViewFormKey = getEntryEditFormKey(entryKey);
		}
		return entryViewFormKey;
	}

	@Override
	protected void handleQrCode(Object code) {
		super.handleQrCode(code);
		String pcEntityKey = this.getPcEntityKey();
		String entryKey = this.getEntryEntity();
		IEntryRowAddedHandler entryRowAddedHandler = this.getEntryRowAddedHandler();
		// Runs after the base QR handling and passes the PC entity key, the entry key, this plugin
		// and the row-added handler to the QR helper.
		MobQmcBillHandelQrCode.handleQrCode(code, pcEntityKey, entryKey, this, entryRowAddedHandler);
	}

	@Override
	public void setBillStatus() {
		super.setBillStatus();
		String billStatus = (String) this.getModel().getValue("billstatus");
		// billstatus must be set, since equals is called on it. Only an audited bill changes
		// anything here: the unaudit button is shown, and nothing in this method hides it.
		if (billStatus.equals(BillStatusEnum.AUDIT.getValue())) {
			this.getView().setVisible(Boolean.TRUE, new String[] { "buttonunaudit" });
		}
	}

	/**
	 * 返回单据编辑页面标识
	 */
	@Override
	public String getEditFormId() {
		return this.getBillEditFormKey();
	}

	protected void showForm(String editFormKey, String viewFormKey, CloseCallBack closeCallBack) {
		MobileFormShowParameter parameter = new MobileFormShowParameter();
		// Always modal. The form id follows the same edit-or-view rule as getEntryFormKey, and a
		// null callback leaves none set.
		parameter.getOpenStyle().setShowType(ShowType.Modal);
		if (this instanceof IMobBillEditable) {
			parameter.setFormId(editFormKey);
		} else {
			parameter.setFormId(viewFormKey);
		}
		if (null != closeCallBack) {
			parameter.setCloseCallBack(closeCallBack);
		}
		this.getView().showForm(parameter);
	}
}
