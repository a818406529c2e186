/*
 * Keeps a mobile quality-inspection sub-entry page in step with a PC bill entity that is held in
 * the page cache. Each change, row add or row delete on the mobile side is first applied to the
 * cached PC object. It then passes through the supplied handler and the registered extension
 * plugins, and the result is saved back to the cache. Finally the mobile fields or grid rows are
 * rebuilt from that cache. The PC row being worked on is found by walking the visiting context's
 * entry mapping indices. Mobile-to-PC field names come from the plugin's relationship map, merged
 * with maps returned by extensions.
 */
package kd.qmc.mobqc.business.helper.change;

import java.util.List;
import java.util.Map;
import java.util.Objects;

import kd.bos.dataentity.entity.DataEntityState;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.MulBasedataDynamicObjectCollection;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.db.DB;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.datamodel.events.ChangeData;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.exception.KDBizException;
import kd.bos.extplugin.PluginProxy;
import kd.bos.form.IFormView;
import kd.bos.form.control.AbstractGrid;
import kd.bos.form.control.Control;
import kd.bos.form.control.EntryGrid;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.field.AttachmentEdit;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.form.plugin.AbstractMobFormPlugin;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.qmc.mobqc.business.qmctpl.IMobSubEntryPage;
import kd.qmc.mobqc.business.qmctpl.IMobSubRowPage;
import kd.scmc.msmob.business.helper.EntityCacheHelper;
import kd.scmc.msmob.business.helper.change.DataChangedHandlerHelper;
import kd.scmc.msmob.business.helper.change.DataSourceHelper;
import kd.scmc.msmob.business.helper.change.EntryMappingIndex;
import kd.scmc.msmob.business.helper.change.IEntryPage;
import kd.scmc.msmob.business.helper.change.IMobilePage;
import kd.scmc.msmob.business.helper.change.VisitingContext;
import kd.scmc.msmob.business.helper.change.context.PropertyChangedContext;
import kd.scmc.msmob.business.helper.change.context.RowAddedContext;
import kd.scmc.msmob.business.helper.change.context.RowDeletedContext;
import kd.scmc.msmob.business.helper.change.extension.EntryPageFieldsExtension;
import kd.scmc.msmob.business.helper.change.extension.EntryRowAddedExtension;
import kd.scmc.msmob.business.helper.change.extension.EntryRowDeletedExtension;
import kd.scmc.msmob.business.helper.change.extension.PropertyChangedExtension;
import kd.scmc.msmob.business.helper.change.handler.IEntryRowAddedHandler;
import kd.scmc.msmob.business.helper.change.handler.IEntryRowDeletedHandler;
import kd.scmc.msmob.business.helper.change.handler.IPropertyChangedHandler;
import kd.scmc.msmob.pojo.DataSourceConfig;

public class QmcDataChangedHandlerHelper {

	/**
	 * Shared logger, used only to trace the grid page index, rows per page and focus row computed
	 * when the sub-entry grid is refreshed.
	 */
	private static Log logger = LogFactory.getLog(QmcDataChangedHandlerHelper.class);

	/**
	 * 获取单据体页面字段对应关系Map
	 * 
	 * @param plugin 插件
	 * @param <P>    P extends AbstractMobFormPlugin & IEntryPage
	 * @return 单据体页面字段对应关系Map
	 */
	public static <P extends AbstractMobFormPlugin & IEntryPage> Map<String, String> getRelationshipOfEntryPage(P plugin) {
		// The result is the plugin's own mobile-field to PC-field map, with extension maps put
		// into it. Because putAll is used, an extension entry replaces a plugin entry with the
		// same mobile key, and later extension maps win over earlier ones.
		Map<String, String> relationship = plugin.getRelationship();
		// For the main entry page, the entity id is taken from the PC storage view rather than
		// from the mobile view.
		String mobileEntityId = plugin.getPcEntityStorageView().getEntityId();

		DataSourceConfig dataSourceConfig = DataSourceHelper.getDataSourceConfig(plugin);
		String pcEntityKey = dataSourceConfig.getPcEntityKey();
		PluginProxy<EntryPageFieldsExtension> pluginProxy = PluginProxy.create(EntryPageFieldsExtension.class,
				"mpscmm.msmob.tpl.extension.entry.fields");
		// callReplace collects one map per registered extension. A null list, or a null map inside
		// it, is skipped, so with no extensions only the plugin's own map is returned.
		List<Map<String, String>> maps = pluginProxy
				.callReplace(extension -> extension.getFieldRelationship(mobileEntityId, pcEntityKey,
						plugin.getVisitingContext().getPcEntryName()));
		if (maps != null) {
			maps.forEach(stringStringMap -> {
				if (stringStringMap != null) {
					relationship.putAll(stringStringMap);
				}
			});
		}

		return relationship;
	}

	/**
	 * 构建子分录页面字段对应关系Map
	 * 
	 * @param plugin 插件
	 * @param <P>    P extends AbstractMobFormPlugin & IEntryPage & IMobSubRowPage
	 * @return 子分录页面字段对应关系Map
	 */
	private static <P extends AbstractMobFormPlugin & IEntryPage & IMobSubRowPage> Map<String, String> getRelationshipOfSubEntryPage(
			P plugin) {
		// Same merge as getRelationshipOfEntryPage. Here the mobile view's own entity id and the
		// PC sub-entry name are passed to extensions, so they can give field pairs for the
		// sub-entry level.
		Map<String, String> relationship = plugin.getRelationship();
		String mobileEntityId = plugin.getView().getEntityId();

		DataSourceConfig dataSourceConfig = DataSourceHelper.getDataSourceConfig(plugin);
		String pcEntityKey = dataSourceConfig.getPcEntityKey();
		PluginProxy<EntryPageFieldsExtension> pluginProxy = PluginProxy.create(EntryPageFieldsExtension.class,
				"mpscmm.msmob.tpl.extension.entry.fields");
		List<Map<String, String>> maps = pluginProxy
				.callReplace(extension -> extension.getFieldRelationship(mobileEntityId, pcEntityKey,
						plugin.getPcSubEntryName()));
		if (maps != null) {
			maps.forEach(stringStringMap -> {
				if (stringStringMap != null) {
					relationship.putAll(stringStringMap);
				}
			});
		}

		return relationship;
	}

	/**
	 * 处理子分录页面字段值改变事件
	 * 
	 * @param plugin             插件
	 * @param handler            PC单据实体属性值改变处理器
	 * @param e                  PropertyChangedArgs
	 * @param changeSubEntryRowIndex 变更行索引
	 * @param <P>                P extends AbstractMobFormPlugin & IEntryPage & IMobSubRowPage
	 * @param <H>                H extends IPropertyChangedHandler
	 */
	public static <P extends AbstractMobFormPlugin & IEntryPage & IMobSubRowPage, H extends IPropertyChangedHandler> void onSubEntryPagePropertyChanged(
			P plugin, H handler, PropertyChangedArgs e, int changeSubEntryRowIndex) {

		// 获取变更的数据
		ChangeData[] changeSet = e.getChangeSet();
		// Only the first ChangeData is used. A batch change that carries several rows is handled
		// as if only its first row changed.
		ChangeData changeData = changeSet[0];
		// 获取变更后值
		Object newValue = changeData.getNewValue();
		// 获取变更前值
		Object oldValue = changeData.getOldValue();

		// 获取移动端字段名称
		String mobileFieldName = e.getProperty().getName();
		// 获取PC单据视图
		IFormView pcEntityStorageView = plugin.getPcEntityStorageView();
		// 获取数据源配置
		DataSourceConfig dataSourceConfig = DataSourceHelper.getDataSourceConfig(plugin);
		// 从缓存中获取PC单据实体对象
		DynamicObject pcEntityFromCache = EntityCacheHelper.getPcEntityFromCache(pcEntityStorageView,
				dataSourceConfig.getPcEntityKey());

		// 获取移动端来源
		VisitingContext visitingContext = plugin.getVisitingContext();

		// The context carries the whole cached PC entity, so the handler and extensions can read
		// and change any part of it, not only the changed row.
		PropertyChangedContext context = new PropertyChangedContext(pcEntityFromCache, visitingContext);
		context.setPropertyChangedArgs(e);
		// 设置变更行索引
		context.setRowIndex(changeSubEntryRowIndex);
		context.setNewValue(newValue);
		context.setOldValue(oldValue);
		context.setMobileFieldName(mobileFieldName);
		// 设置移动端页面是否为主页面
		context.setMain(false);

		// 从关系Map中获取PC单据字段名称
		Map<String, String> relationship = getRelationshipOfSubEntryPage(plugin);
		// A mobile field with no PC counterpart yields null here, which the blank check below
		// turns into an early return.
		String pcFieldName = relationship.get(mobileFieldName);

		// 此处也有可能该字段不需要使用，则直接返回
		if (DataChangedHandlerHelper.equals(oldValue, newValue, pcFieldName) || StringUtils.isBlank(pcFieldName)) {
			// Returning here skips the cache write and the page refresh, so an unchanged value or
			// an unmapped field leaves both the PC cache and the mobile page as they are.
			return;
		}

		// 设置变更分录名称
		context.setPcEntryName(visitingContext.getPcEntryName());
		// 设置变更字段名称
		context.setPcFieldName(pcFieldName);

		// 获取移动端来源
		DynamicObject subEntryData = getVisitingDataByContext(pcEntityFromCache, visitingContext, 0);
		// The new value is written into the deepest PC row of the visiting context before the
		// handler runs, so the handler and extensions see the row already holding the new value.
		subEntryData.set(pcFieldName, newValue);
		context.setChangePcData(subEntryData);

		if (handler != null) {
			// The handler may recalculate dependent fields. Its outcome is read back via
			// context.getCalculatedResult after the extensions have also run.
			handler.onPropertyChanged(context);
		}

		// 调用扩展点，处理其他插件
		invokeSubEntryPropertyChangedExtension(plugin, context);

		// 获取计算结果
		DynamicObject calculatedResult = context.getCalculatedResult();
		// 保存计算后的数据保存到缓存中
		EntityCacheHelper.savePcEntityToPageCache(pcEntityStorageView, calculatedResult);

		// 保存后刷新移动端单据体数据，引用PC单据返回的赋值
		setSubEntryPageFieldsFromCache(plugin, changeSubEntryRowIndex);
	}

	/**
	 * Reloads every mapped field of the mobile sub-entry page from the cached PC entity and
	 * returns the data source config it looked up. The subRowIndex argument is not read. The row
	 * comes from the visiting context instead, so that context must already point at the right
	 * sub-entry row.
	 */
	@SuppressWarnings("unchecked")
	public static <P extends AbstractMobFormPlugin & IEntryPage & IMobSubRowPage> DataSourceConfig setSubEntryPageFieldsFromCache(
			P plugin, int subRowIndex) {

		// 获取数据源配置
		DataSourceConfig dataSourceConfig = DataSourceHelper.getDataSourceConfig(plugin);
		// 从缓存中获取PC单据实体对象
		DynamicObject pcEntityFromCache = EntityCacheHelper.getPcEntityFromCache(plugin);

		// 从关系Map中获取移动端单据体字段名称
		Map<String, String> relationship = getRelationshipOfSubEntryPage(plugin);
		// 获取移动端来源
		DynamicObject visitingDataByContext = getVisitingDataByContext(pcEntityFromCache, plugin.getVisitingContext(), 0);

		// The writes are wrapped in beginInit/endInit so the model treats them as initialisation.
		// updateView then pushes the values to the client once, after all fields are set.
		IDataModel model = plugin.getView().getModel();
		model.beginInit();

		for (Map.Entry<String, String> fieldKey : relationship.entrySet()) {
			String pcFieldName = fieldKey.getValue();
			// findField climbs to parent rows, so a mobile field mapped to a header or entry-level
			// PC field still gets a value. A mapping that no ancestor holds throws KDBizException.
			Object pcValue = findField(visitingDataByContext, pcFieldName);
			Control control = plugin.getControl(fieldKey.getKey());
			// An attachment control is given an array of attachment ids rather than the
			// multi-basedata collection. Each id is the pk of the row's "fbasedataid" object, so a
			// collection of 3 rows gives a 3-element id array.
			if (pcValue instanceof MulBasedataDynamicObjectCollection && control instanceof AttachmentEdit) {
				int size = ((MulBasedataDynamicObjectCollection) pcValue).size();
				Object[] attachIds = new Object[size];
				for (int i = 0; i < size; i++) {
					DynamicObject attachDynObj = ((MulBasedataDynamicObjectCollection) pcValue).get(i);
					Object attachId = attachDynObj.getDynamicObject("fbasedataid").getPkValue();
					attachIds[i] = attachId;
				}
				model.setValue(fieldKey.getKey(), attachIds);
			} else {
				// 将保存后的数据刷新到移动端页面上
				model.setValue(fieldKey.getKey(), pcValue);
			}
		}

		model.endInit();

		// 刷新界面
		plugin.getView().updateView();

		return dataSourceConfig;
	}

	/**
	 * Rebuilds the mobile sub-entry grid so its rows match, one for one, the PC sub-entries under
	 * PC entry row rowIndex. If the grid control is not found, nothing on the page changes and
	 * only the config is returned.
	 */
	@SuppressWarnings("unchecked")
	public static <P extends AbstractMobFormPlugin & IEntryPage & IMobSubEntryPage> DataSourceConfig setSubFormEntryPageFieldsFromCache(
			P plugin, int rowIndex) {

		// 获取数据源配置
		DataSourceConfig dataSourceConfig = DataSourceHelper.getDataSourceConfig(plugin);
		// 从缓存中获取PC单据实体对象
		DynamicObject pcEntityFromCache = EntityCacheHelper.getPcEntityFromCache(plugin);

		// 从关系Map中获取移动端单据体字段名称
		Map<String, String> relationship = getRelationshipOfSubEntryPage(plugin);

		IDataModel model = plugin.getView().getModel();

		DynamicObjectCollection pcEntrys = pcEntityFromCache
				.getDynamicObjectCollection(plugin.getPcEntryName());
		// rowIndex selects the parent PC entry row. It has to be a valid index into the PC entry
		// collection, or get fails.
		DynamicObject pcEntry = pcEntrys.get(rowIndex);
		DynamicObjectCollection pcSubEntrys = pcEntry
				.getDynamicObjectCollection(plugin.getPcSubEntryName());
		String mobEntryKey = plugin.getSubEntryEntityMob();
		int size = pcSubEntrys.size();
		EntryGrid entryCtl = plugin
				.getControl(mobEntryKey);
		if (null != entryCtl) {
			// The page index and rows per page are read before the rows are deleted and recreated.
			// They feed the focus-row figure computed after the refresh.
			AbstractGrid.GridState entryState = entryCtl.getEntryState();

			int entryPageIndex = entryState.getCurrentPageIndex();
			logger.info("entryPageIndex :" + entryPageIndex);

			Integer pageRows = entryState.getPageRows();
			logger.info("pageRows :" + pageRows);

			//先删除所有的行信息
			model.deleteEntryData(mobEntryKey);

			if (size <= 0) {
				return dataSourceConfig;
			}

			// Exactly size blank rows are created. Mobile row i then lines up with PC sub-entry i
			// in the loop below.
			model.batchCreateNewEntryRow(mobEntryKey,size);

			//移动端子分录的ID
			IDataEntityProperty propSubEntryID = model.getProperty("mobsubentryid");

			// The rows are filled through the data entity with set, rather than model.setValue, so
			// no per-field model events fire while copying.
			DynamicObjectCollection mobileEntry = model.getDataEntity(true).getDynamicObjectCollection(mobEntryKey);

			model.beginInit();

			//遍历移动端单据体的每一行，依次为新行进行填充
			for (int i = 0; i < pcSubEntrys.size(); i++) {

				DynamicObject pcSubEntry = pcSubEntrys.get(i);
				DynamicObject mobEntryRow = mobileEntry.get(i);

				for (Map.Entry<String, String> fieldKey : relationship.entrySet()) {
					//获取PC端字段
					String pcFieldName = fieldKey.getValue();
					//获取移动端字段
					String mobFieldName = fieldKey.getKey();

					// 获取PC端字段值
					Object pcValue = findField(pcSubEntry, pcFieldName);
					// 给移动端字段赋值
					mobEntryRow.set(mobFieldName,pcValue);
				}

				//给子分录的ID进行赋值
				if (propSubEntryID != null) {
					// The PC sub-entry pk is stored in "mobsubentryid" on mobile row i, but only
					// if the mobile entity has that property. This links each mobile row back to
					// its PC row.
					model.setValue(propSubEntryID.getName(), pcSubEntry.getPkValue(),i);
				}
			}

			model.endInit();

			// For example, page 3 with 20 rows per page gives (3-1)*20 + 20/2 = 50. pageRows is an
			// Integer, so a null value would fail on unboxing here.
			int focusRow = (entryPageIndex - 1) * pageRows + pageRows / 2;
			logger.info("focusRow :" + focusRow);
			plugin.getView().updateView();

			// The computed row is only logged inside setFocus. The grid itself is moved to page 1.
			setFocus(plugin,mobEntryKey,focusRow);
		}

		return dataSourceConfig;
	}

	/**
	 * 处理子分录单据体删除
	 * 不采用基础表现层DataSourceHelper中的方法，而是调用本类中的数据获取逻辑。
	 */
	public static <P extends AbstractFormPlugin & IMobilePage & IMobSubEntryPage, H extends IEntryRowDeletedHandler> RowDeletedContext deleteFormSubEntry(
			P plugin, H handler, String mobileSubEntryKey, int deletedRowIndex, DataSourceConfig dataSourceConfig) {

		// 根据配置获取删除行PC单据对应的行索引
		int deletedPcRowIndex = plugin.getIndex(deletedRowIndex);
		// 页面删除行数据
		plugin.getView().getModel().deleteEntryRow(mobileSubEntryKey, deletedRowIndex);

		// 获取PC单据实体对象
		DynamicObject pcEntity = EntityCacheHelper.getPcEntityFromCache(plugin.getPcEntityStorageView(),
				dataSourceConfig.getPcEntityKey());

		// 获取移动端来源
		DynamicObject visitingDataByContext = getDataByContextLevel(pcEntity, plugin.getVisitingContext(), 0);
		// The mobile row is already gone when this null return happens, so callers must allow for
		// a null context.
		if(null == visitingDataByContext){
			return null;
		}

		String pcSubEntryKey = plugin.getPcSubEntryName();

		// 获取 PC 单据分录
		DynamicObjectCollection billEntry = visitingDataByContext.getDynamicObjectCollection(pcSubEntryKey);
		// 要删除的行数据
		DynamicObject deletedSubEntry = billEntry.get(deletedPcRowIndex);

		// 构造删除行上下文
		RowDeletedContext rowDeletedContext = new RowDeletedContext(pcEntity, pcSubEntryKey, deletedSubEntry, deletedPcRowIndex,
				plugin.getVisitingContext());
		// 删除直接调用 handler
		if (handler != null) {
			// The handler and extensions run while the row is still in the PC collection, so they
			// can read its data before it is removed.
			handler.onEntryRowDeleted(rowDeletedContext);
		}

		// 调用可拓展的删除行接口
		invokeSubEntryDeletedExtension(plugin, rowDeletedContext);

		// This checks that the deleted row is still present after the handler and extensions ran.
		DynamicObject billentryDeleteEntry = billEntry.stream().filter(dynamicObject -> {
			return dynamicObject.getPkValue() == deletedSubEntry.getPkValue();
		}).findAny().orElse(null);

		// 处理完成后，PC 单据需要动态删除行
		if (billentryDeleteEntry != null && billEntry.get(deletedPcRowIndex).getPkValue().equals(deletedSubEntry.getPkValue())) {
			// The row is removed only if the same index still holds a row with the same pk. If a
			// handler or extension has shifted the rows, nothing is removed here.
			billEntry.remove(deletedPcRowIndex);
		}
		//标识父表中删除了行数据
		DataEntityState dataEntityState = pcEntity.getDataEntityState();
		// Marks the parent entity as having removed entry items, so a later save of the entity can
		// tell that rows were dropped.
		dataEntityState.setRemovedItems(Boolean.TRUE);

		// 重设单据 seq 值
		for (int i = 0; i < billEntry.size(); ++i) {
			// The remaining rows are numbered 1..n again. For example, deleting the second of 4
			// rows leaves seq values 1, 2, 3.
			DynamicObject entryData = billEntry.get(i);
			// 设置 seq
			entryData.set("seq", i + 1);
		}

		// 数据处理完成后，保存 PC 单据实体缓存
		EntityCacheHelper.savePcEntityToPageCache(plugin.getPcEntityStorageView(), rowDeletedContext.getCalculatedResult());

		return rowDeletedContext;
	}

	/**
	 * 处理删除行操作 需要PC单据同步最新的数据
	 */
	public static <P extends AbstractMobFormPlugin & IEntryPage & IMobSubEntryPage, H extends IEntryRowDeletedHandler> void deleteFormSubEntry(
			P plugin, H handler, String mobileEntryKey, int deletedRowIndex) {
		// The config is looked up once and passed to the five-argument overload. That overload
		// does the actual delete on the mobile and PC side.
		DataSourceConfig dataSourceConfig = DataSourceHelper.getDataSourceConfig(plugin);
		deleteFormSubEntry(plugin, handler, mobileEntryKey, deletedRowIndex, dataSourceConfig);

		// The grid is rebuilt from the cache afterwards, so the mobile rows match the PC
		// sub-entries left after the delete and the seq renumbering.
		setSubFormEntryPageFieldsFromCache(plugin, plugin.getEntryRowIndex());
	}

	/**
	 * 分录新增操作
	 */
	public static <P extends AbstractMobFormPlugin & IEntryPage & IMobSubEntryPage, H extends IEntryRowAddedHandler> void afterFormSubEntryAddedOperation(
			P plugin, H handler, String mobileEntryKey, AfterDoOperationEventArgs args) {

		DataSourceConfig dataSourceConfig = DataSourceHelper.getDataSourceConfig(plugin);

		String pcEntityKey = dataSourceConfig.getPcEntityKey();
		String pcSubEntryKey = plugin.getPcSubEntryName();
		// 获取PC单据实体对象
		DynamicObject pcEntityFromCache = EntityCacheHelper.getPcEntityFromCache(plugin);

		// 获取移动端来源对应的分录行
		VisitingContext visitingContext = plugin.getVisitingContext();
		// The new sub-entry is added under the first-level PC entry row named by the visiting
		// context. Without such a row, nothing is added.
		DynamicObject entryHolder = getDataByContextLevel(pcEntityFromCache, visitingContext, 0);
		if (Objects.isNull(entryHolder)) {
			return;
		}

		// 在 PC 单据相应分录新增行
		DynamicObjectCollection pcEntryCollection = entryHolder.getDynamicObjectCollection(pcSubEntryKey);
		// addNew appends the row at the end, so the row count read next equals the new row's
		// 1-based position.
		DynamicObject newPcEntryRow = pcEntryCollection.addNew();

		// 取 PC 单据当前分录的行数
		int currentEntryRowCount = pcEntryCollection.getRowCount();
		// The row gets a fresh long id from DB.genLongId, keyed by the PC entity key. This gives
		// it a pk before any handler, extension or mobile row refers to it.
		long genLongId = DB.genLongId(pcEntityKey);
		newPcEntryRow.set("id", genLongId);
		// 设置 seq 为当前行数
		if (newPcEntryRow.containsProperty("seq")) {
			// For example, 3 existing rows plus the new one give a count of 4, so the new row gets
			// seq 4.
			newPcEntryRow.set("seq", currentEntryRowCount);
		}

		RowAddedContext rowAddedContext = new RowAddedContext(pcEntityFromCache, plugin.getVisitingContext());
		rowAddedContext.setArgs(args);
		rowAddedContext.setPcEntityKey(pcEntityKey);
		rowAddedContext.setPcEntryKey(pcSubEntryKey);
		rowAddedContext.setMobileEntryKey(mobileEntryKey);
		rowAddedContext.setNewEntryRowData(newPcEntryRow);
		if (handler != null) {
			// 调用分录新增操作处理器
			handler.onEntryRowAdded(rowAddedContext);
		}

		// 调用扩展点，处理其他插件
		invokeSubEntryRowAddedExtension(plugin, rowAddedContext);

		// 重置新增行的业务变更标识
		newPcEntryRow.getDataEntityState().setBizChanged(false);

		// 分录扩展计算结束后，将其更新至缓存 - 计算后的 PC 单据实体
		EntityCacheHelper.savePcEntityToPageCache(plugin.getPcEntityStorageView(), pcEntityFromCache);
		// The grid is rebuilt from the cache, and the last mobile row is then made current. That
		// row matches the newly appended PC row, because the rebuild keeps rows one for one.
		setSubFormEntryPageFieldsFromCache(plugin, plugin.getEntryRowIndex());
		// 设置当前行为新增行
		plugin.getView().getModel().setEntryCurrentRowIndex(mobileEntryKey, pcEntryCollection.size() - 1);
	}

	/**
	 * 分录批量新增操作
	 */
	public static <P extends AbstractFormPlugin & IMobilePage, H extends IEntryRowAddedHandler> void afterBatchPcEntryAddedOperation(
			P plugin, H handler,
			String mobileEntryKey, List<Integer> newPcEntryRowIndexs, AfterDoOperationEventArgs args) {

		DataSourceConfig dataSourceConfig = DataSourceHelper.getDataSourceConfig(plugin);

		String pcEntityKey = dataSourceConfig.getPcEntityKey();
		// The PC entry name comes from the data source config's mapping for this mobile entry key,
		// not from the plugin.
		String pcEntryKey = DataChangedHandlerHelper.getPcEntryNameByMobileEntryName(mobileEntryKey, dataSourceConfig);
		// 获取PC单据实体对象
		DynamicObject pcEntityFromCache = EntityCacheHelper.getPcEntityFromCache(plugin.getPcEntityStorageView(),
				pcEntityKey);

		// 根据移动端分录名称获取 PC 单据数据
		VisitingContext visitingContext = plugin.getVisitingContext();
		// The entry holder here is the deepest row of the visiting context, while the sub-entry
		// add and delete use only the first level.
		DynamicObject entryHolder = getVisitingDataByContext(pcEntityFromCache, visitingContext);
		// 获取PC单据的相关分录
		DynamicObjectCollection pcEntryCollection = entryHolder.getDynamicObjectCollection(pcEntryKey);

		// Each index must be valid in the PC entry collection. The rows are processed in list
		// order, and each one gets its own RowAddedContext.
		for (Integer newPcEntryRowIndex : newPcEntryRowIndexs) {
			DynamicObject newPcEntryRow = pcEntryCollection.get(newPcEntryRowIndex);

			RowAddedContext rowAddedContext = new RowAddedContext(pcEntityFromCache, plugin.getVisitingContext());
			rowAddedContext.setArgs(args);
			rowAddedContext.setPcEntityKey(pcEntityKey);
			rowAddedContext.setPcEntryKey(pcEntryKey);
			rowAddedContext.setMobileEntryKey(mobileEntryKey);
			rowAddedContext.setNewEntryRowData(newPcEntryRow);
			if (handler != null) {
				// 调用分录新增操作处理器
				handler.onEntryRowAdded(rowAddedContext);
			}

			// 调用扩展点，处理其他插件
			invokeEntryRowAddedExtension(plugin, rowAddedContext);

			// 重置新增行的业务变更标识
			newPcEntryRow.getDataEntityState().setBizChanged(false);
		}
		// 分录扩展计算结束后，将计算后的 PC 单据实体加载到移动端页面
		DataSourceHelper.loadPcEntityToMobilePage(plugin, pcEntityFromCache, false);

		// 设置当前行为新增行
		plugin.getView().getModel().setEntryCurrentRowIndex(mobileEntryKey, pcEntryCollection.size() - 1);
	}

	/**
	 * 基于 visitingContext 获取需要操作的 PC 单据行数据
	 * <p>
	 * 委托给 {@link #getVisitingDataByContext(DynamicObject, VisitingContext, int)}  方法进行实现
	 *
	 * @param pcEntityFromCache 已缓存的 PC 单据实体对象
	 * @param visitingContext   正在操作的上下文
	 * @return PC 单据实体对象中访问上下文对应的数据
	 */
	public static DynamicObject getVisitingDataByContext(DynamicObject pcEntityFromCache, VisitingContext visitingContext) {
		// Starts the walk at level 0, so the result is the PC row addressed by every mapping index
		// in turn.
		return getVisitingDataByContext(pcEntityFromCache, visitingContext, 0);
	}

	/**
	 * Descends one mapping level per call. For example, indices [(entryentity, 2), (subentry, 0)]
	 * give the row pcEntity.entryentity[2].subentry[0]. When the index reaches the list size, the
	 * object reached so far is returned.
	 */
	private static DynamicObject getVisitingDataByContext(DynamicObject pcEntityFromCache, VisitingContext visitingContext,
			int index) {
		// 上下文为空直接返回 PC 单据实体对象
		if (visitingContext == null || visitingContext.getEntryMappingIndices().isEmpty()) {
			// With no context or no mapping indices, the PC entity itself is the visiting data.
			return pcEntityFromCache;
		}

		List<EntryMappingIndex> entryMappingIndices = visitingContext.getEntryMappingIndices();
		if (index == entryMappingIndices.size()) {
			return pcEntityFromCache;
		}

		EntryMappingIndex entryMappingIndex = entryMappingIndices.get(index);
		DynamicObject dynamicObject = pcEntityFromCache.getDynamicObjectCollection(entryMappingIndex.getPcEntryName())
				.get(entryMappingIndex.getEntryIndex());
		return getVisitingDataByContext(dynamicObject, visitingContext, index + 1);
	}

	/**
	 * Unlike getVisitingDataByContext, this resolves a single level only. With the example indices
	 * above and index 0, it returns entryentity[2] and ignores deeper mappings.
	 */
	private static DynamicObject getDataByContextLevel(DynamicObject pcEntityFromCache, VisitingContext visitingContext,
			int index) {
		// 上下文为空直接返回 PC 单据实体对象
		if (visitingContext == null || visitingContext.getEntryMappingIndices().isEmpty()) {
			return pcEntityFromCache;
		}

		List<EntryMappingIndex> entryMappingIndices = visitingContext.getEntryMappingIndices();
		if (index <= entryMappingIndices.size()) {
			EntryMappingIndex entryMappingIndex = entryMappingIndices.get(index);
			return pcEntityFromCache.getDynamicObjectCollection(entryMappingIndex.getPcEntryName())
					.get(entryMappingIndex.getEntryIndex());
		}

		return null;
	}

	private static void invokeEntryRowAddedExtension(AbstractFormPlugin plugin, final RowAddedContext context) {
		// 调用扩展点，处理其他插件
		PluginProxy<EntryRowAddedExtension> pluginProxy =
				PluginProxy.create(EntryRowAddedExtension.class, "mpscmm.msmob.tpl.extension.entry.added");
		// callReplace is used only to run each extension. The lambda returns null because the
		// extension is notified and passes nothing back.
		pluginProxy.callReplace(extension -> {
			extension.afterEntryAddedOperation(plugin.getView().getEntityId(), context.getPcEntityName(),
					context.getPcEntryKey(), plugin, context);
			return null;
		});
	}

	/**
	 * 此处递归向上级查找字段，移动端字段可能是在上级数据中的字段。
	 */
	private static Object findField(DynamicObject data, String pcFieldName) {
		// The field is looked up on the row itself first, so a field present on both the row and a
		// parent row resolves to the row's own value.
		if (data.containsProperty(pcFieldName)) {
			return data.get(pcFieldName);
		}

		DynamicObject parent = (DynamicObject) data.getParent();
		if (parent == null) {
			// The root has no parent. Reaching it without finding the field means the mapped PC
			// field does not exist anywhere on this path, so the call fails with a localised
			// message naming the field.
			throw new KDBizException(String.format(ResManager.loadKDString("无法设置字段【%s】的值", "QmcDataChangedHandlerHelper_0",
					"qmc-mobqc-business", new Object[0]), pcFieldName));
		}

		return findField(parent, pcFieldName);
	}

	private static void invokeSubEntryPropertyChangedExtension(
			AbstractFormPlugin plugin, final PropertyChangedContext context) {
		// 调用扩展点，处理其他插件
		PluginProxy<PropertyChangedExtension> pluginProxy = PluginProxy.create(
				PropertyChangedExtension.class, "mpscmm.msmob.tpl.extension.property.changed");
		pluginProxy.callReplace(extension -> {
			// Extensions get the mobile entity id, the PC entity name, the plugin and the shared
			// context. Any change they make to the context is seen by the cache save that follows
			// in onSubEntryPagePropertyChanged.
			extension.onPropertyChanged(plugin.getView().getEntityId(), context.getPcEntityName(), plugin, context);
			return null;
		});
	}

	private static void invokeSubEntryRowAddedExtension(AbstractFormPlugin plugin, final RowAddedContext context) {
		// 调用扩展点，处理其他插件
		PluginProxy<EntryRowAddedExtension> pluginProxy =
				PluginProxy.create(EntryRowAddedExtension.class, "mpscmm.msmob.tpl.extension.entry.added");
		// Same extension point as invokeEntryRowAddedExtension. Extensions see the PC sub-entry
		// key as the entry key, because the caller set it on the context.
		pluginProxy.callReplace(extension -> {
			extension.afterEntryAddedOperation(plugin.getView().getEntityId(), context.getPcEntityName(),
					context.getPcEntryKey(), plugin, context);
			return null;
		});
	}

	private static void invokeSubEntryDeletedExtension(AbstractFormPlugin plugin, final RowDeletedContext context) {
		// 调用扩展点，处理其他插件
		PluginProxy<EntryRowDeletedExtension> pluginProxy =
				PluginProxy.create(EntryRowDeletedExtension.class, "mpscmm.msmob.tpl.extension.entry.deleted");
		// This runs after the handler and before the row is removed, so extensions still find the
		// deleted row in the PC collection.
		pluginProxy.callReplace(extension -> {
			extension.onEntryDeleted(plugin.getView().getEntityId(), context.getPcEntityName(),
					context.getPcEntryKey(), plugin, context);
			return null;
		});
	}

	/**
	 * Works out the middle row of the grid's current page, using the same formula as the grid
	 * rebuild, and passes it on. If the grid control is not found, nothing happens.
	 */
	public static void setFocus(AbstractMobFormPlugin plugin,String entryKey) {
		EntryGrid entryCtl = plugin.getControl(entryKey);
		if (null != entryCtl) {

			AbstractGrid.GridState entryState = entryCtl.getEntryState();
			int entryPageIndex = entryState.getCurrentPageIndex();
			logger.info("setFocus : entryPageIndex :" + entryPageIndex);
			Integer pageRows = entryState.getPageRows();
			logger.info("setFocus : pageRows :" + pageRows);

			int focusRow = (entryPageIndex - 1) * pageRows + pageRows / 2;
			logger.info("setFocus : focusRow :" + focusRow);

			setFocus(plugin,entryKey,focusRow);
		}
	}

	/**
	 * focusRow is only written to the log. The only change to the grid is moving it to page 1.
	 */
	public static void setFocus(AbstractMobFormPlugin plugin, String entryKey, int focusRow) {
		logger.info("setFocus2 : focusRow :" + focusRow);
		EntryGrid entryCtl = plugin.getControl(entryKey);
		if (null != entryCtl) {
			// 跳转到第一页，setPageIndex的入参从1开始计数
			entryCtl.setPageIndex(1);
		}
	}


}
