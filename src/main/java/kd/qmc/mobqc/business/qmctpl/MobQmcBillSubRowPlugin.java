/*
 * Abstract mobile form plugin for a page that edits a single sub-entry row, opened from a
 * sub-entry collection page. It finds that collection page and the PC storage view through
 * SubBillHelper, using the parent cache. It reads the entry row and sub-entry row from the
 * collection page's cache keys "cache_row" and "cache_subrow". On new data it copies billstatus
 * and the "isedit" parameter, then fills fields from cache. Property changes pass through a
 * composite handler over registered handlers, which can also be removed by class. The closerowpage
 * and okrowpage operations both close the page.
 */
package kd.qmc.mobqc.business.qmctpl;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.exception.KDBizException;
import kd.bos.form.IFormView;
import kd.bos.form.control.Toolbar;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.FlexBeforeClosedEvent;
import kd.bos.form.operate.FormOperate;
import kd.bos.form.plugin.AbstractMobFormPlugin;
import kd.qmc.mobqc.business.helper.SubBillHelper;
import kd.qmc.mobqc.business.helper.change.QmcDataChangedHandlerHelper;
import kd.qmc.mobqc.common.util.PageCacheUtils;
import kd.qmc.qcbd.common.util.DynamicObjDataUtil;
import kd.scmc.msmob.business.helper.EntityCacheHelper;
import kd.scmc.msmob.business.helper.change.EntryMappingIndex;
import kd.scmc.msmob.business.helper.change.VisitingContext;
import kd.scmc.msmob.business.helper.change.handler.IPropertyChangedHandler;
import kd.scmc.msmob.plugin.tpl.basetpl.IEntryFieldKeys;

/**
 * 移动端子单据体页面表单插件
 *
 */
public abstract class MobQmcBillSubRowPlugin extends AbstractMobFormPlugin
	implements IMobSubRowPage, IEntryFieldKeys
{
	protected IFormView getMobSubFormView()
	{
		// The collection page is found through the parent cache. Its model and cache supply
		// billstatus, pcentrykey and both row indexes.
		return SubBillHelper.getMobSubFormViewByParentCache(this);
	}
	protected IDataModel getMobSubFormModel()
	{
		IFormView fv = this.getMobSubFormView();
		return fv.getModel();
	}
	// 获取PC端单据数据存储视图
	@Override
	public IFormView getPcEntityStorageView()
	{
		// The storage view is also located through the parent cache, not by walking parent views.
		return SubBillHelper.getPcEntityStorageViewByParentCache(this);
	}
	public String getDatasourceConfigMobileKey()
	{
		return this.getPcEntityStorageView().getEntityId();
	}
	@Override
	public VisitingContext getVisitingContext()
	{
		VisitingContext visitingContext = new VisitingContext();
		visitingContext.addEntryMappingIndex(new EntryMappingIndex(getPcEntryName(),
			getEntryRowIndex()));
		visitingContext.addEntryMappingIndex(new EntryMappingIndex(getPcSubEntryName(),
			getSubEntryRowIndex()));
		return visitingContext;
	}
	@Override
	public void afterCreateNewData(EventObject e)
	{
		super.afterCreateNewData(e);
		IDataModel subFormDM = this.getMobSubFormModel();
		// billstatus is copied from the collection page so this row page follows the bill's
		// status.
		String billstatus = DynamicObjDataUtil.getDataModelStringData(subFormDM,
			"billstatus");
		// 设置字段
		IDataModel model = this.getModel();
		model.setValue("billstatus", billstatus);
		model.setValue("isedit",
			getView().getFormShowParameter().getCustomParam("isedit"));
		// Fields are filled for the sub-entry row kept in the collection page's cache.
		QmcDataChangedHandlerHelper.setSubEntryPageFieldsFromCache(this,
			getSubEntryRowIndex());
	}
	@Override
	public void registerListener(EventObject e)
	{
		super.registerListener(e);
		// The toolbar is optional, and the click listener is attached only when a "toolbar"
		// control exists.
		Toolbar mbar = super.getView().getControl("toolbar");
		if (mbar != null)
		{
			mbar.addItemClickListener(this);
		}
	}
	@Override
	public void initialize()
	{
		super.initialize();
	}
	@Override
	public void afterBindData(EventObject e)
	{
		super.afterBindData(e);
	}
	@Override
	public void propertyChanged(PropertyChangedArgs e){
		super.propertyChanged(e);
		// 获取子单据体所在行
		int changeSubEntryRowIndex = getSubEntryRowIndex();
		// 处理分录字段属性变化
		QmcDataChangedHandlerHelper.onSubEntryPagePropertyChanged(this, getPropertyChangedHandler(), e, changeSubEntryRowIndex);
	}
	@Override
	public void afterDoOperation(AfterDoOperationEventArgs args)
	{
		super.afterDoOperation(args);
		FormOperate formOperate = (FormOperate) args.getSource();
		String operateKey = formOperate.getOperateKey();
		// Both closing operations simply close the view. Any data handling is assumed to have
		// happened during the operation itself.
		switch (operateKey)
		{
			case "closerowpage":
			case "okrowpage":
				getView().close();
				break;
			default:
				break;
		}
	}
	@Override
	public void pageRelease(EventObject e)
	{
		super.pageRelease(e);
	}
	@Override
	public void flexBeforeClosed(FlexBeforeClosedEvent e)
	{
		super.flexBeforeClosed(e);
	}
	// 获取PC端分录标识
	@Override
	public String getPcEntryName()
	{
		// pcentrykey is read from the collection page's model, because this page does not store
		// it.
		String pcentrykey = DynamicObjDataUtil.getDataModelStringData(
			this.getMobSubFormModel(), "pcentrykey");
		return pcentrykey;
	}
	public List<String> getFieldKeys()
	{
		// Returns an empty list, so no field keys are declared for copying.
		List<String> copyFields = new ArrayList<String>(1);
		return copyFields;
	}
	public Map<String, String> getRelationship()
	{
		// Returns an empty map, so no copy relationships are declared.
		Map<String, String> copyRelationship = new HashMap<>(1);
		return copyRelationship;
	}
	public String getEntryEntity()
	{
		// Always throws, so a subclass that needs an entry entity must override this method.
		String errMsg = "当前页面暂时不支持子分录页需要重写getEntryEntity()方法。";
		throw new KDBizException(errMsg);
	}
	/**
	 * 获取分录所在行
	 */
	@Override
	public int getEntryRowIndex()
	{
		// 获取子分录所在父分录缓存行
		int cacheRow = PageCacheUtils.getDataInt(getMobSubFormView(), "cache_row");
		return cacheRow;
	}
	/**
	 * 获取子分录所在行
	 */
	@Override
	public int getSubEntryRowIndex()
	{
		// 获取子分录所在子缓存行
		int subRow = PageCacheUtils.getDataInt(getMobSubFormView(), "cache_subrow");
		return subRow;
	}

	private List<IPropertyChangedHandler> propertyChangedHandlers = new ArrayList<>();

	/**
	 * 注册面板属性修改通知，对应场景：
	 * 1. 将子分录属性调整通知到父单据。
	 * @param propertyChangedHandler
	 */
	public final void registerPropertyChangedHandler(IPropertyChangedHandler propertyChangedHandler){
		// No duplicate check is made, so a handler added twice is called twice.
		propertyChangedHandlers.add(propertyChangedHandler);
	}

	/**
	 * 取消注册面板属性修改通知通过类名
	 */
	public final void cancelRegisterPropertyChangedHandler(Class className){
		// Removes every handler whose runtime class equals the given class exactly; subclasses do
		// not match. Using iterator.remove avoids ConcurrentModificationException while scanning.
		Iterator<IPropertyChangedHandler> iterator = propertyChangedHandlers.iterator();
		while(iterator.hasNext()){
			if (iterator.next().getClass().equals(className)) {
				iterator.remove();
			}
		}
	}

	/**
	 * 获取面板属性修改通知，对应场景：
	 * 1. 将子分录属性调整通知到父单据。
	 * @return
	 */
	public final IPropertyChangedHandler getPropertyChangedHandler(){
		// The list is read when the handler runs, so registrations and removals made after this
		// call still take effect.
		return context -> {
			// 事件传播
			propertyChangedHandlers.forEach(iPropertyChangedHandler ->
					iPropertyChangedHandler.onPropertyChanged(context));
		};
	}

	@Override
	public void destory()
	{
		// The cache helper is notified after the base teardown has run.
		super.destory();
		EntityCacheHelper.onPluginDestroyed(this);
	}
}
