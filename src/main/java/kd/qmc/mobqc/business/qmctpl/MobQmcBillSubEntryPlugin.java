/*
 * Abstract mobile form plugin for a page that shows one entry row and its sub-entry rows. When new
 * data is created, it copies identifiers and status into its own model from two sources: the PC
 * storage view (the grandparent view) and the cached bill. It then fills the remaining page fields
 * from cache. Row positions come from the parent entry page's cache key "row" and from
 * SubBillHelper for the sub-entry. Row additions, row deletions and property changes go to
 * QmcDataChangedHandlerHelper through composite handlers that fan out to the handlers subclasses
 * register. A delete takes two steps: a click opens a confirm dialog, and the deletion runs only
 * after a Yes answer under the matching callback id.
 */
package kd.qmc.mobqc.business.qmctpl;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.EntityType;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.SubEntryType;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.form.ConfirmCallBackListener;
import kd.bos.form.IFormView;
import kd.bos.form.MessageBoxOptions;
import kd.bos.form.MessageBoxResult;
import kd.bos.form.control.Control;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.events.MessageBoxClosedEvent;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.form.operate.FormOperate;
import kd.bos.form.plugin.AbstractMobFormPlugin;
import kd.bos.servicehelper.MetadataServiceHelper;
import kd.qmc.mobqc.business.helper.SubBillHelper;
import kd.qmc.mobqc.business.helper.change.QmcDataChangedHandlerHelper;
import kd.qmc.qcbd.common.util.DynamicObjDataUtil;
import kd.qmc.qcbd.common.util.DynamicObjPropUtil;
import kd.scmc.msmob.business.helper.EntityCacheHelper;
import kd.scmc.msmob.business.helper.change.DataSourceHelper;
import kd.scmc.msmob.business.helper.change.EntryMappingIndex;
import kd.scmc.msmob.business.helper.change.VisitingContext;
import kd.scmc.msmob.business.helper.change.handler.IEntryRowAddedHandler;
import kd.scmc.msmob.business.helper.change.handler.IEntryRowDeletedHandler;
import kd.scmc.msmob.business.helper.change.handler.IPropertyChangedHandler;
import kd.scmc.msmob.plugin.tpl.basetpl.IEntryFieldKeys;
import kd.scmc.msmob.pojo.DataSourceConfig;

/**
 * 集合页的分录行表单
 */
public abstract class MobQmcBillSubEntryPlugin extends AbstractMobFormPlugin
	implements BeforeF7SelectListener, IMobSubEntryPage, IEntryFieldKeys
{
	@Override
	public void afterCreateNewData(EventObject e)
	{
		super.afterCreateNewData(e);
		IFormView storageView = getPcEntityStorageView();
		// storageDM is null when there is no storage view; it is used only for the billid read
		// below.
		IDataModel storageDM = (storageView != null ? storageView.getModel() : null);
		// 数据源配置DTO对象定义
		DataSourceConfig dataSourceConfig = DataSourceHelper.getDataSourceConfig(this);

		// The cached PC bill supplies billstatus and org for this page.
		DynamicObject bill = EntityCacheHelper.getPcEntityFromCache(this);
		IDataModel storageModel = getPcEntityStorageView().getModel();

		// The PC entry collection is looked up by the mobile entry name, then indexed with the row
		// kept in the parent entry page's cache, so mobentryid ties this page to that row.
		DynamicObjectCollection entryRows = storageModel.getEntryEntity(this
			.getEntryNameMob());
		DynamicObject entryRowObj = entryRows.get(getEntryRowIndex());

		// 设置字段
		IDataModel model = getModel();
		model.setValue("mobentryid", entryRowObj.getLong("mobentryid"));
		model.setValue("billstatus", bill.get("billstatus"));

		Long billidPC = DynamicObjDataUtil.getDataModelLongData(storageDM, "billid");
		model.setValue("billid", billidPC);

		// These keys are stored in this model because getPcEntryName reads pcentrykey back from
		// it, and getVisitingContext depends on that value.
		model.setValue("pcentitykey", dataSourceConfig.getPcEntityKey());
		model.setValue("pcsubentrykey", getPcSubEntryName());

		// Holds an empty string when the PC sub-entry has no parent entry or is not found in the
		// metadata.
		String entryKey = this.getPcEntryKeyBySubKey(dataSourceConfig);
		model.setValue("pcentrykey", entryKey);
		model.setValue("org", bill.get("org"));
		model.setValue("isedit",
			getView().getFormShowParameter().getCustomParam("isedit"));
		// Fills the remaining fields from cache for the entry row returned by getEntryRowIndex.
		QmcDataChangedHandlerHelper.setSubFormEntryPageFieldsFromCache(this,
			getEntryRowIndex());
	}
	/**
	 * 事件订阅
	 */
	@Override
	public void registerListener(EventObject e)
	{
		super.registerListener(e);
		// Both delete controls route to the confirm dialog in click. newentryflex is registered
		// but has no case there, so it reaches the default branch.
		addClickListeners(new String[]{"deleteopflex", "newentryflex", "deleteopvector"});
	}
	@Override
	public void afterBindData(EventObject e)
	{
		super.afterBindData(e);
	}
	/**
	 * 子单据体新增操作后处理
	 */
	@Override
	public void afterDoOperation(AfterDoOperationEventArgs args)
	{
		super.afterDoOperation(args);
		FormOperate formOperate = (FormOperate) args.getSource();
		String operateKey = formOperate.getOperateKey();
		// A String switch throws NullPointerException on a null operate key.
		switch (operateKey)
		{
			// Only newentry triggers the added-row handlers, and it passes the mobile sub-entry
			// key "subentryentity".
			case "newentry":
				// 获取分录实体
				String mobEntryKey = getSubEntryEntityMob();
				// 处理分录增加后新值
				QmcDataChangedHandlerHelper.afterFormSubEntryAddedOperation(this,
					getEntryRowAddedHandler(), mobEntryKey, args);
				break;
			default:
				break;
		}
	}
    /**
     * 页面属性改变事件监听
     * @param e
     */
    @Override
    public void propertyChanged(PropertyChangedArgs e) {
        super.propertyChanged(e);
        // 获取子单据体所在行
        int changeSubEntryRowIndex = getSubEntryRowIndex();
        // 处理分录字段属性变化
        QmcDataChangedHandlerHelper.onSubEntryPagePropertyChanged(this, getPropertyChangedHandler(), e, changeSubEntryRowIndex);

    }
	/**
	 * Empty body, so F7 selections on this page are not filtered.
	 */
	public void beforeF7Select(BeforeF7SelectEvent evt)
	{
	}
	/**
	 * 单击事件
	 */
	@Override
	public void click(EventObject evt)
	{
		super.click(evt);
		Control c = (Control) evt.getSource();
		String key = c.getKey();
		switch (key)
		{
			case "deleteopflex":
			case "deleteopvector":
				this.delEntryRowCfm();
				break;
			default:
				break;
		}
	}
	/**
	 * 移动端confirm返回事件
	 * @param event 返回事件参数
	 */
	@Override
	public void confirmCallBack(MessageBoxClosedEvent event)
	{
		super.confirmCallBack(event);
		String callBackId = event.getCallBackId();
		MessageBoxResult res = event.getResult();
		switch (callBackId)
		{
			case "op_delete_subentryrow_cofirm_cb":
				// The row is deleted only on a Yes result. Any other result leaves it in place.
				if (res.compareTo(MessageBoxResult.Yes) == 0)
				{
					this.delEntryRowCfmCallBack();
				}
				break;
			default:
				break;
		}
	}
	/**
	 * 子页面关闭回调事件
	 * @param event
	 */
	@Override
	public void closedCallBack(ClosedCallBackEvent event)
	{
		super.closedCallBack(event);
		String actionID = event.getActionId();
		switch (actionID)
		{
			// 关闭分录行页面，在分录行页面操作后，刷新子表
			case "refresh_subform_callbackid":
				// Reloads the page fields from cache after the row page that was opened from here
				// closes.
				this.refreshSubForm();
				break;
			default:
				break;
		}
	
	}
	// 访问上下文：分录行与子分录行索引
	@Override
	public VisitingContext getVisitingContext()
	{
		// Two mappings are added: the PC entry with its row, then the PC sub-entry with its row.
		// Together they let helpers locate the exact sub-entry row on the PC bill.
		VisitingContext visitingContext = new VisitingContext();
		visitingContext.addEntryMappingIndex(new EntryMappingIndex(getPcEntryName(),
			getEntryRowIndex()));
		visitingContext.addEntryMappingIndex(new EntryMappingIndex(getPcSubEntryName(),
			getSubEntryRowIndex()));
		return visitingContext;
	}
	// 获取PC端单据数据存储视图（父页面的父页面）
	@Override
	public IFormView getPcEntityStorageView()
	{
		// Assumes this page sits exactly two levels below the storage page. A missing parent makes
		// this throw NullPointerException.
		return getView().getParentView().getParentView();
	}
	public String getDatasourceConfigMobileKey()
	{
		return this.getPcEntityStorageView().getEntityId();
	}
	// 获取移动端子单据体标识
	@Override
	public String getSubEntryEntityMob()
	{
		return "subentryentity";
	}
	// 获取PC端分录标识
	@Override
	public String getPcEntryName()
	{
		// Reads the value that afterCreateNewData stored from getPcEntryKeyBySubKey.
		String pcentrykey = DynamicObjDataUtil.getDataModelStringData(this.getModel(),
			"pcentrykey");
		return pcentrykey;
	}
	public List<String> getFieldKeys()
	{
		// Returns an empty list, so no field keys are declared for copying.
		List<String> copyFields = new ArrayList<String>(1);
		return copyFields;
	}
	// 获取移动端单据体标识
	public String getEntryEntity()
	{
		return null;
	}
	protected IFormView getMobEntryFormView()
	{
		// The entry page id comes from the custom param "mob_entry_pageid". A missing param
		// becomes the string "null" through String.valueOf.
		Object pageid = getView().getFormShowParameter().getCustomParams()
			.get("mob_entry_pageid");
		return getView().getView(String.valueOf(pageid));
	}
	protected IDataModel getMobEntryFormModel()
	{
		IFormView fv = this.getMobEntryFormView();
		return fv.getModel();
	}
	/**
	 * 获取分录所在行
	 */
	@Override
	public int getEntryRowIndex()
	{
		// The row is kept as text in the entry page's cache. If it is missing or not numeric,
		// Integer.parseInt throws NumberFormatException.
		String entryRowIndexStr = getMobEntryFormView().getPageCache().get("row");
		return Integer.parseInt(entryRowIndexStr);
	}
	/**
	 * 获取子分录所在行
	 */
	@Override
	public int getSubEntryRowIndex()
	{
		int subEntryIndex = SubBillHelper.getEntryRowIndex(this.getView(),
			this.getSubEntryEntityMob());
		return subEntryIndex;
	}
	// 从缓存刷新子集合页字段
	private void refreshSubForm()
	{
		QmcDataChangedHandlerHelper.setSubFormEntryPageFieldsFromCache(this,
			getEntryRowIndex());
	}
	/**
	 * 注册子分录行新增事件处理器列表
	 */
	private List<IEntryRowAddedHandler> entryRowAddedHandlers = new ArrayList<>();
	/**
	 * 注册子分录行删除事件处理器列表
	 */
	private List<IEntryRowDeletedHandler> entryRowDeletedHandlers = new ArrayList<>();
	
	/**
	 * 获取分录行新增事件处理
	 * 
	 * @return
	 */
	public final IEntryRowAddedHandler getEntryRowAddedHandler()
	{
		// The list is read each time the handler runs, so handlers registered later are still
		// called, in registration order.
		return context -> {
			entryRowAddedHandlers.forEach(handler -> handler.onEntryRowAdded(context));
		};
	}
	/**
	 * 获取分录行删除事件处理
	 * 
	 * @return
	 */
	public final IEntryRowDeletedHandler getEntryRowDeletedHandler()
	{
		return context -> {
			entryRowDeletedHandlers.forEach(handler -> handler.onEntryRowDeleted(context));
		};
	}
	/**
	 * 注册分录行新增事件处理器
	 * 
	 * @param entryRowAddedHandler
	 */
	public final void registerEntryRowAddedHandler(
		IEntryRowAddedHandler entryRowAddedHandler)
	{
		// No duplicate check is made, so a handler registered twice is called twice.
		entryRowAddedHandlers.add(entryRowAddedHandler);
	}
	/**
	 * 注册分录行删除事件处理器
	 * 
	 * @param entryRowDeletedHandler
	 */
	public final void registerEntryRowDeletedHandler(
		IEntryRowDeletedHandler entryRowDeletedHandler)
	{
		entryRowDeletedHandlers.add(entryRowDeletedHandler);
	}
	/**
	 * 确认删除分录行回调
	 */
	private void delEntryRowCfmCallBack()
	{
		IDataModel model = this.getModel();
		// 获取移动端分录集合
		String mobileEntryKey = getSubEntryEntityMob();
		// 获取当前所在行，准备删除
		int deleteRow = model.getEntryCurrentRowIndex(mobileEntryKey);
		// 删除子分录行并触发删除事件处理
		QmcDataChangedHandlerHelper.deleteFormSubEntry(this,
			this.getEntryRowDeletedHandler(), mobileEntryKey, deleteRow);
	}
	private String getPcEntryKeyBySubKey(DataSourceConfig dataSourceConfig)
	{
		// Stays empty unless the named entity is a SubEntryType that has a parent.
		String entryKey = "";
		// 获取PC实体元数据
		MainEntityType mainEntityType = MetadataServiceHelper
			.getDataEntityType(dataSourceConfig.getPcEntityKey());
		// 获取分录列表
		Map<String, EntityType> mapEntrys = mainEntityType.getAllEntities();
		// 根据子单据体名称获取子单据体
		EntityType subEntryType = mapEntrys.get(this.getPcSubEntryName());
		// instanceof is false for null as well, which covers a sub-entry name that is absent from
		// the metadata map.
		if (subEntryType instanceof SubEntryType)
		{
			if (subEntryType.getParent() != null)
			{
				// 获取父分录
				entryKey = subEntryType.getParent().getName();
			}
		}
		return entryKey;
	}
	/**
	 * 删除行前提示
	 */
	private void delEntryRowCfm()
	{
		IFormView view = this.getView();
		IDataModel model = this.getModel();
		// 获取移动端分录集合
		String subEntryKey = getSubEntryEntityMob();
		// 获取子单据体名称用于提示
		String entryCaption = DynamicObjPropUtil
			.getEntryCaption(this.getView().getEntityId(), "subentryentity");
		// 获取当前所在行，准备删除
		int deleteRowIndex = model.getEntryCurrentRowIndex(subEntryKey);
		// The row number shown is 1-based: a current row index of 2 displays as 第【3】行.
		String delEntryRowCfmMsg = String.format("确认删除%1$s第【%2$s】行？", entryCaption,
			deleteRowIndex + 1);
		// The callback id must match the case in confirmCallBack, or the deletion never runs.
		view.showConfirm(delEntryRowCfmMsg, MessageBoxOptions.OKCancel,
			new ConfirmCallBackListener("op_delete_subentryrow_cofirm_cb"));
	}
	private List<IPropertyChangedHandler> propertyChangedHandlers = new ArrayList<>();

	/**
	 * 注册面板属性修改通知，对应场景：
	 * 1. 将子分录属性调整通知到父单据。
	 * @param propertyChangedHandler
	 */
	public final void registerPropertyChangedHandler(IPropertyChangedHandler propertyChangedHandler){
		propertyChangedHandlers.add(propertyChangedHandler);
	}

	/**
	 * 获取面板属性修改通知，对应场景：
	 * 1. 将子分录属性调整通知到父单据。
	 * @return
	 */
	public final IPropertyChangedHandler getPropertyChangedHandler(){
		// Changes propagate to all registered handlers in order. An exception in one handler stops
		// the handlers after it.
		return context -> {
			// 事件传播
			propertyChangedHandlers.forEach(iPropertyChangedHandler ->
					iPropertyChangedHandler.onPropertyChanged(context));
		};
	}

	@Override
	public void destory()
	{
		super.destory();
		// The cache helper is notified after the base teardown has run.
		EntityCacheHelper.onPluginDestroyed(this);
	}
}
