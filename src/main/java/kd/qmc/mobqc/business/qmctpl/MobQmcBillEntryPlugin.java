/*
 * Drives a mobile entry-row edit page. It wires F7 listeners for material and unit, click
 * listeners for two scan buttons and a tabap tab listener. F7 lookups, scans and tab changes are
 * coordinated through page-cache keys: the current row ("row"), the row before a click ("oldrow"),
 * the last scan button ("scan_key"), the last selected tab, and which sub-form is shown in which
 * container. Each click records oldrow first, so the row-navigation buttons reload the sub-form
 * only when the row actually changed. F7 handlers registered by callers run in registration order
 * after a shared selector.
 */
package kd.qmc.mobqc.business.qmctpl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EventObject;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.form.IFormView;
import kd.bos.form.IPageCache;
import kd.bos.form.MobileFormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.form.container.Tab;
import kd.bos.form.control.Control;
import kd.bos.form.control.events.TabSelectEvent;
import kd.bos.form.control.events.TabSelectListener;
import kd.bos.form.events.CustomEventArgs;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.qmc.mobqc.business.design.factory.ICaleFiedMap;
import kd.qmc.mobqc.business.design.icalefield.BaseCaleFiedMap;
import kd.qmc.mobqc.business.helper.change.QmcDataChangedHandlerHelper;
import kd.qmc.mobqc.business.helper.context.BeforeSelectChangedContext;
import kd.qmc.mobqc.business.qmctpl.form.MobQmcBillBeforeF7Select;
import kd.qmc.mobqc.business.qmctpl.handler.IBeforeF7SelectHandler;
import kd.qmc.mobqc.business.qmctpl.handler.QmcBeforeF7SelectHandler;
import kd.qmc.mobqc.business.qmctpl.handler.QmcMainPropertyChangedHandler;
import kd.qmc.mobqc.common.util.BotpUtils;
import kd.qmc.mobqc.common.util.FormUtils;
import kd.scmc.msmob.business.helper.EntityCacheHelper;
import kd.scmc.msmob.business.helper.change.VisitingContext;
import kd.scmc.msmob.business.helper.change.handler.IPropertyChangedHandler;
import kd.scmc.msmob.plugin.tpl.basetpl.EntryEditTplPlugin;
import kd.scmc.msmob.plugin.tpl.basetpl.IMobBillEditable;

public class MobQmcBillEntryPlugin extends EntryEditTplPlugin implements BeforeF7SelectListener, TabSelectListener {

	public MobQmcBillEntryPlugin() {
		// Registers the lazily created main handler. Handlers added later through
		// registerPropertyChangedQmcHandler therefore go into this same instance, which is already
		// hooked into the base plugin.
		registerPropertyChangedHandler(getQmcMainPropertyChangedHandler());
	}

	private static final String[] MODEL_FIELD_KEYS = new String[] { "material", "qty", "unit", "org", "billid",
			"pcentitykey" };

	private static final String[] F7_FIELD_KEYS = new String[] { "material", "unit" };

	private static final String[] BUTTON = new String[] { "warehousescan", "locationscan" };

	protected ICaleFiedMap getCaleFieldMap() {
		return new BaseCaleFiedMap();
	}

	@Override
	public void registerListener(EventObject e) {
		super.registerListener(e);
		FormUtils.addF7Listener(this, F7_FIELD_KEYS);
		// Clicks on these keys reach click, which stores the key as scan_key for when the scan
		// result comes back.
		addClickListeners(BUTTON);

		// The tab control is optional; a page without tabap simply gets no tab listener.
		Tab tab = this.getView().getControl("tabap");
		if (tab != null) {
			tab.addTabSelectListener(this);
		}
	}

	@Override
	public String getEntryEntity() {
		return "entryentity";
	}

	@Override
	public List<String> getFieldKeys() {
		return Arrays.asList(MODEL_FIELD_KEYS);
	}

	@Override
	public void afterCreateNewData(EventObject e) {
		super.afterCreateNewData(e);
		// BotpUtils sets the editability of material, unit and biztype from whether the PC bill
		// was drawn by BOTP.
		BotpUtils.setEnableByBotp(this.getView(), this.isDrawByBotp(), new String[] { "material", "unit", "biztype" });
	}

	@Override
	public void click(EventObject e) {
		// beforClick runs before super.click, so oldrow holds the row from before the base click
		// handling. refreshSubForm later compares it with the row as it is afterwards.
		this.beforClick(e);
		super.click(e);
		Control source = (Control) e.getSource();
		String key = source.getKey();
		switch (key) {
		case "godownuo":
		case "goupop":
			refreshSubForm();
			break;
		case "warehousescan":
		case "locationscan":
			// Remembered so customEvent knows which scan button was pressed when the scan result
			// arrives.
			getPageCache().put("scan_key", key);
			break;
		default:
			break;
		}

	}

	private void beforClick(EventObject e) {
		// Requires "row" in the page cache; parseInt throws NumberFormatException if it is absent
		// or not a number.
		int currentRow = Integer.parseInt(getPageCache().get("row"));
		getPageCache().put("oldrow", String.valueOf(currentRow));
	}

	@Override
	public void tabSelected(TabSelectEvent evt) {
		Control ctl = (Control) evt.getSource();
		String ctlKey = ctl.getKey();

		if (StringUtils.equalsIgnoreCase(ctlKey, "tabap")) {
			tabSelectedSubInfo(evt);
		}
	}

	@Override
	public void customEvent(CustomEventArgs e) {
		String eventName = e.getEventName();
		String value = e.getEventArgs();
		String key = e.getKey();
		if ("callAppMethod".equals(key)) {
			if ("scanQRCode".equals(eventName)) {
				@SuppressWarnings("unchecked")
				Map<String, Object> result = (Map<String, Object>) SerializationUtils.fromJsonString(value, Map.class);
				Object codeStr = result.get("qrcode_str");
				String code = codeStr == null ? "" : String.valueOf(codeStr);
				// Null if no scan button was clicked on this page before the result arrived.
				String scanKey = this.getView().getPageCache().get("scan_key");
				this.handleScan(scanKey, code);
			}
		}
	}

	/**
	 * Does nothing here. It receives the scan_key saved by click (warehousescan or locationscan)
	 * and the scanned text.
	 */
	public void handleScan(String scanKey, String code) {
	}

	@Override
	public void beforeF7Select(BeforeF7SelectEvent evt) {
		DynamicObject bill = EntityCacheHelper.getPcEntityFromCache(this);
		IPageCache pageCache = this.getView().getPageCache();
		VisitingContext visitingContext = this.getVisitingContext();
		BeforeSelectChangedContext context = new BeforeSelectChangedContext(bill, visitingContext);
		context.setBeforeF7SelectEvent(evt);
		// The row comes from the page cache, whereas the header plugin always passes row 0.
		int rowIndex = Integer.parseInt(pageCache.get("row"));
		context.setRowIndex(rowIndex);
		context.setPcEntryName(visitingContext.getPcEntryName());
		String mobileFieldName = evt.getProperty().getName();
		context.setMobileFieldName(mobileFieldName);

		Map<String, String> relationship = QmcDataChangedHandlerHelper.getRelationshipOfEntryPage(this);
		// Null when the mobile field has no PC counterpart; it is still passed on to the selector
		// and handlers.
		String pcFieldName = relationship.get(mobileFieldName);
		context.setPcFieldName(pcFieldName);

		String pcEntityKey = this.getPcEntityKey();
		MobQmcBillBeforeF7Select selector = new MobQmcBillBeforeF7Select(this.getView());
		// A new selector is built for each event and is given this page's field map, which
		// subclasses can replace through getCaleFieldMap.
		selector.initBeforeF7Select(this.getCaleFieldMap());
		selector.beforeF7Select(context, pcEntityKey, rowIndex, bill);
		List<IBeforeF7SelectHandler> beforeHandlers = this.getBeforeF7SelectHandler();
		// Handlers run in registration order after the selector; any QmcBeforeF7SelectHandler is
		// given the view before its call.
		for (IBeforeF7SelectHandler handler : beforeHandlers) {
			if (handler instanceof QmcBeforeF7SelectHandler) {
				((QmcBeforeF7SelectHandler) handler).initData(this.getView());
			}
			handler.beforeBizF7Select(evt, context);
		}

	}

	@Override
	public void propertyChanged(PropertyChangedArgs e) {
		super.propertyChanged(e);
	}

	public void addFieldKeys(List<String> fieldKeyList, String[] fieldArray) {
		for (String field : fieldArray) {
			fieldKeyList.add(field);
		}
	}

	/**
	 * Adds to the main handler registered in the constructor rather than to the base plugin's
	 * handler list.
	 */
	public final void registerPropertyChangedQmcHandler(IPropertyChangedHandler propertyChangedHandler) {
		QmcMainPropertyChangedHandler handler = this.getQmcMainPropertyChangedHandler();
		if (handler != null) {
			handler.registerPropertyChangedHandler(propertyChangedHandler);
		}
	}

	/**
	 * Checks against the PC entity storage view, whereas the header plugin checks its own view.
	 */
	protected boolean isDrawByBotp() {
		IFormView storageView = this.getPcEntityStorageView();
		String pcEntityKey = this.getPcEntityKey();
		return BotpUtils.isDrawByBotp(storageView, pcEntityKey);
	}

	private QmcMainPropertyChangedHandler qmcMainPropertyChangedHandler = null;

	private QmcMainPropertyChangedHandler getQmcMainPropertyChangedHandler() {
		QmcMainPropertyChangedHandler handler = this.qmcMainPropertyChangedHandler;
		if (handler == null) {
			handler = new QmcMainPropertyChangedHandler();
			this.qmcMainPropertyChangedHandler = handler;
		}
		return handler;
	}

	private List<IPropertyChangedHandler> getPropertyChangedQmcHandlers() {
		List<IPropertyChangedHandler> props = new ArrayList<>(16);
		QmcMainPropertyChangedHandler handler = this.getQmcMainPropertyChangedHandler();
		if (handler != null) {
			props = handler.getPropertyChangedHandler();
		}
		return props;
	}

	private void refreshSubForm() {
		int currentRow = Integer.parseInt(getPageCache().get("row"));
		int oldRow = Integer.parseInt(getPageCache().get("oldrow"));
		// With no row change there is nothing to reload, and the cached sub-form stays as it is.
		if (currentRow == oldRow) {
			return;
		}
		String cacheFlexSubInfo = getPageCache().get("cache_felx_subinfo");
		String cacheSubFormkey = getPageCache().get("cache_sub_formkey");
		// Both keys are cleared before the call, so selectTabSubInfo's duplicate check no longer
		// finds the pair just read, and the form is shown again for the new row.
		getPageCache().remove("cache_felx_subinfo");
		getPageCache().remove("cache_sub_formkey");

		selectTabSubInfo(cacheFlexSubInfo, cacheSubFormkey);
	}

	private void tabSelectedSubInfo(TabSelectEvent evt) {
		if (!(evt.getSource() instanceof Tab)) {
			return;
		}
		String tabKey = evt.getTabKey();
		Tab tab = (Tab) evt.getSource();
		String oldTab = getPageCache().get("cache_entry_oldtab");
		String curTab = tab.getCurrentTab();
		// Moving to a different tab drops the sub-form record, so the next selectTabSubInfo opens
		// its form even when the keys repeat.
		if (!StringUtils.equalsIgnoreCase(curTab, oldTab)) {
			getPageCache().remove("cache_felx_subinfo");
			getPageCache().remove("cache_sub_formkey");
		}
		// Stores the event's tab key, which the next selection compares with the tab's current
		// tab.
		getPageCache().put("cache_entry_oldtab", tabKey);
	}

	protected void selectTabSubInfo(String felxSubInfo, String subFormKey) {
		IFormView view = this.getView();
		// 已打开相同的子页面时不重复打开
		String cacheFlexSubInfo = getPageCache().get("cache_felx_subinfo");
		String cacheSubFormkey = getPageCache().get("cache_sub_formkey");

		// For example, a cached pair (panel1, formA) with arguments (panel1, formA) returns early.
		// Changing either value shows the form and replaces the cache.
		if (StringUtils.equalsIgnoreCase(cacheFlexSubInfo, felxSubInfo)
				&& StringUtils.equalsIgnoreCase(cacheSubFormkey, subFormKey)) {
			return;
		}

		getPageCache().put("cache_felx_subinfo", felxSubInfo);
		getPageCache().put("cache_sub_formkey", subFormKey);
		MobileFormShowParameter parameter = new MobileFormShowParameter();
		// 传递父页面pageid
		parameter.setCustomParam("mob_entry_pageid", this.getView().getPageId());
		// 传递是否为编辑状态
		parameter.setCustomParam("isedit", (this instanceof IMobBillEditable));
		parameter.setFormId(subFormKey);
		// The sub-form is shown inside the container named by felxSubInfo rather than as a
		// separate page.
		parameter.getOpenStyle().setShowType(ShowType.InContainer);
		parameter.getOpenStyle().setTargetKey(felxSubInfo);
		view.showForm(parameter);
	}

	private List<IBeforeF7SelectHandler> beforef7SelectHandlers = new ArrayList<>();

	public final void registerBeforeF7SelectHandler(IBeforeF7SelectHandler beforeF7SelectHandler) {
		this.beforef7SelectHandlers.add(beforeF7SelectHandler);
	}

	public final List<IBeforeF7SelectHandler> getBeforeF7SelectHandler() {
		return this.beforef7SelectHandlers;
	}
}
