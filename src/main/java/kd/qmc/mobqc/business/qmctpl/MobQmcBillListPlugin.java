/*
 * Drives a mobile list of quality bills. A license check runs before the form opens. The list
 * query combines the parent's filters with the home-page organization, the user's permitted
 * organizations and numeric speech-search parameters, and the date range is taken from show
 * parameters. Tapping a row re-reads the bill's status and main business organization from the PC
 * entity and stops if the bill is gone or its status changed. It then takes the modify lock
 * through PermissionHelper and opens an edit page for saved bills or a view page otherwise. Bill
 * id, number and status pass through the page cache so confirmCallBack can reopen the bill after a
 * lock release.
 */
package kd.qmc.mobqc.business.qmctpl;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.EventObject;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.BillEntityType;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.form.IFormView;
import kd.bos.form.IPageCache;
import kd.bos.form.MessageBoxResult;
import kd.bos.form.MobileFormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.form.control.Control;
import kd.bos.form.control.events.RowClickEvent;
import kd.bos.form.events.CustomEventArgs;
import kd.bos.form.events.MessageBoxClosedEvent;
import kd.bos.form.events.PreOpenFormEventArgs;
import kd.bos.form.field.MulBasedataEdit;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.form.operate.IFormMutexService;
import kd.bos.form.operate.MutexHelper;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.MetadataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.qmc.mobqc.business.helper.ListPluginHelper;
import kd.qmc.mobqc.business.helper.PermissionHelper;
import kd.qmc.mobqc.business.helper.QmcLicenseServiceHelper;
import kd.qmc.mobqc.business.qmctpl.args.QmcBillListEventArgs;
import kd.qmc.mobqc.business.webservicehelper.SpeechRecognitionHelper;
import kd.qmc.mobqc.common.util.FormUtils;
import kd.qmc.mobqc.common.util.RegExpUtils;
import kd.qmc.qcbd.business.commonmodel.helper.BizTypeHelper;
import kd.scmc.msmob.common.enums.BillSortType;
import kd.scmc.msmob.common.enums.BillStatusEnum;
import kd.scmc.msmob.common.utils.DateUtils;
import kd.scmc.msmob.common.utils.PropertyValueUtils;
import kd.scmc.msmob.plugin.tpl.basetpl.MobBillListTplPlugin;
import kd.scmc.msmob.pojo.FilterCondition;

/**
 * 单据列表插件
 */
public class MobQmcBillListPlugin extends MobBillListTplPlugin implements BeforeF7SelectListener {

    private static final Log logger = LogFactory.getLog(MobQmcBillListPlugin.class);
    private static final String BILLID = "billid";
    /**
     * Custom parameter names read in setDefaultDate; both must be present and parse as yyyy-MM-dd
     * for the date range to be overridden.
     */
    private static final String START_DATE = "startdate";
    private static final String END_DATE = "enddate";
    /**
     * 扩展的过滤条件，支持语音查找单据
     **/
    protected String[] paramKey = {"org", "warehouse", "material"};
    /**
     * paramKey, filterKey and entityKey are parallel arrays read by index in addFilters, so
     * position i must match across all three and they need the same length; e.g. index 1 pairs the
     * custom param warehouse with the filter field billentry.warehouse.name and the entity
     * bd_warehouse.
     */
    protected String[] filterKey = {"org.name", "billentry.warehouse.name", "billentry.material.masterid.name"};
    protected String[] entityKey = {"bos_org", "bd_warehouse", "bd_material"};

    /**
     * Created lazily on the first real property change and reused afterwards; its update-data
     * property set decides which changes reload the list.
     */
    private QmcBillListEventArgs mBillListArgs = null;

    /**
     * Returns a fresh instance on each call; propertyChanged calls it only once per plugin
     * instance and keeps the result in mBillListArgs.
     */
    public QmcBillListEventArgs getBillListArg() {
        return new QmcBillListEventArgs();
    }

    @Override
    public void preOpenForm(PreOpenFormEventArgs e) {
        super.preOpenForm(e);
        // 单据列表打开之前 判断license 授权
        QmcLicenseServiceHelper.checkOpenMobForm(e);
    }

    /**
     * 设置是否展示业务日期
     * 
     * @param e
     */
    @Override
    public void afterCreateNewData(EventObject e) {
        //设置业务日期
        Boolean setDefDate = FormUtils.getMobCtlVisbile(getFormKey(), "daterangefield");
        // The control visibility is stored as the string true or false in a custom parameter so
        // setDefaultDate can read it back and compare it case-insensitively.
        getView().getFormShowParameter().setCustomParam("set_def_date", String.valueOf(setDefDate));
        super.afterCreateNewData(e);
    }

    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        MulBasedataEdit bizType = getView().getControl("mulbasedatafield");
        if (bizType != null) {
            // Registered only when the form has the business-type multi-select field;
            // beforeF7Select then narrows its choices.
            bizType.addBeforeF7SelectListener(this);
        }
    }

    /**
     * 更新数据
     */
    @Override
    public void propertyChanged(PropertyChangedArgs e) {
        super.propertyChanged(e);

        // 值无实际改变不做任何处理
        if (!PropertyValueUtils.isValueChanged(e, 0)) {
            // Unchanged values return before any reload, so no needless list refresh happens.
            return;
        }

        IDataModel model = getModel();
        String propName = e.getProperty().getName();
        if (mBillListArgs == null) {
            mBillListArgs = getBillListArg();
        }
        // 配置的属性变更时刷新列表数据
        if (mBillListArgs.getUpdateDataProp().contains(propName)) {
            // The reload is wrapped in beginInit and endInit, so values written by updateData are
            // set in initialization mode rather than as ordinary user edits.
            model.beginInit();
            updateData();
            model.endInit();
        }
    }

    /**
     * 设置F7字段过滤条件
     *
     * @param e
     */
    @Override
    public void beforeF7Select(BeforeF7SelectEvent e) {
        String propKey = e.getProperty().getName();

        MobileFormShowParameter param = (MobileFormShowParameter) getView().getFormShowParameter();
        Object orgIdObj = param.getCustomParam("orgid");
        // Without a home-page organization id the selector is cancelled, so the F7 does not open
        // at all.
        if (orgIdObj == null) {
            e.setCancel(true);
            return;
        }

        Long.valueOf(Long.parseLong(String.valueOf(orgIdObj)));

        QFilter qFilter = null;

        // Only mulbasedatafield gets a filter; any other property leaves qFilter null and its
        // selector opens unfiltered.
        switch (propKey) {
            case "mulbasedatafield":// 业务类型
                qFilter = getBizTypeFilter();
                break;
            default:
                break;
        }
        // 如果存在业务类型,则设置过滤条件到F7上
        if (qFilter != null) {
            // getBizTypeFilter returns null when the entity is not a bill entity or no business
            // types are found, and the F7 then stays unfiltered.
            e.addCustomQFilter(qFilter);
        }
    }

    /**
     * 设置默认业务日期
     */
    @Override
    public void setDefaultDate() {
        //是否设置默认日期
        String setDefDate = getView().getFormShowParameter().getCustomParam("set_def_date");
        // The parent's default range is applied only when set_def_date holds true in any letter
        // case.
        if (StringUtils.equalsIgnoreCase(setDefDate, "true")) {
            super.setDefaultDate();
        }
        // 获取传参
        MobileFormShowParameter param = (MobileFormShowParameter) getView().getFormShowParameter();
        Object toDoDate = param.getCustomParam("todoDate");
        if ("todoDate".equals(toDoDate)) {
            setToDoBizDateRange();
            getModel().setValue("combofield", "B");
        }

        if (param.getCustomParam(START_DATE) != null && param.getCustomParam(END_DATE) != null) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            try {
                Date startDate = sdf.parse(param.getCustomParam(START_DATE));
                Date endDate = sdf.parse(param.getCustomParam(END_DATE));
                getModel().setValue("daterangefield_startdate", startDate);
                getModel().setValue("daterangefield_enddate", endDate);
            } catch (ParseException exception) {
                logger.warn("日期参数格式异常，使用模板默认日期过滤。异常开始时间：" + param.getCustomParam(START_DATE) + "异常结束时间：" + param.getCustomParam(END_DATE));
            }
        }
    }

    @Override
    public void customEvent(CustomEventArgs e) {
        String eventName = e.getEventName();
        String arg = e.getEventArgs();
        String key = e.getKey();
        // Logs the name, key and arguments of every custom event before the parent handles it.
        logger.info(String.format("eventName:%s||Key:%s||eventArgs:%s", eventName, key, arg));
        super.customEvent(e);
    }

    /**
     * 将排序字段加入默认排序字段的map,用属性名作为key，值为排序方式
     * 
     * @return <字段名，排序方式>
     */
    @Override
    protected Map<String, BillSortType> getSortMap() {
        // Adds createtime descending to the parent's entries; put replaces any createtime order
        // the parent had already set.
        Map<String, BillSortType> sortMap = super.getSortMap();
        sortMap.put("createtime", BillSortType.DESC);
        return sortMap;
    }

    /**
     * 复写父类的单据列表过滤
     */
    @Override
    public List<FilterCondition> getFilters() {
        // Conditions are appended in order to the parent's list: home organization, permitted
        // organizations, then parameter-driven name filters.
        List<FilterCondition> filters = super.getFilters();
        // 添加企业当前用户的组织过滤
        ListPluginHelper.addQcOrgFilter(getView(), filters);
        // 添加当前用户所管理的所有组织权限过滤
        ListPluginHelper.addAllPermOrgsFilter(filters, getPcEntityKey());
        // 扩展filters
        addFilters(filters);
        return filters;
    }

    /**
     * 点击列表行时校验单据最新状态并打开单据页
     *
     * @param e
     */
    @Override
    public void entryRowClick(RowClickEvent e) {
        IFormView view = getView();
        IDataModel model = getModel();

        Control source = (Control) e.getSource();
        // Clicks on any control other than the configured entry entity do nothing.
        String entryKey = source.getKey();
        // 如果点击的是单据体的单据信息
        if (entryKey.equals(getEntryEntity())) {
            // 单据体录入行为
            int rowIndex = e.getRow();
        // 获取当前行的单据主键和单据编号、单据状态
            String pcEntityKey = getPcEntityKey();
            // mobid holds the bill's primary key; a null id is cached as the string 0.
            Long billId = (Long) model.getValue("mobid", rowIndex);
            String billNo = (String) model.getValue("billno", rowIndex);
            String status = (String) model.getValue("billstatus", rowIndex);

            IPageCache pageCache = getView().getPageCache();
            // Number and id are cached before any check so confirmCallBack can read them later.
            pageCache.put("billno", billNo);
            pageCache.put("billid", billId == null ? "0" : billId.toString());

            // 获取配置的主业务组织标识
            String mainBizOrgKey = getMainBizOrgKey();
            // Without a configured main business organization field the bill's organization cannot
            // be queried, so an error is shown and nothing opens.
            if (org.apache.commons.lang3.StringUtils.isEmpty(mainBizOrgKey)) {
                String errMsg = ResManager.loadKDString("【主业务组织标识】不能为空，请检查。", "MobQmcBillListPlugin_0", "qmc-mobqc-business",
                        new Object[0]);
                view.showErrorNotification(errMsg);
                return;
            }
            // 基于主键查询出单据的最新的数据
            QFilter qFilter = new QFilter("id", "=", billId);
            // Only billstatus and the organization field are read, straight from the PC entity
            // rather than the list row, to get the bill's current state.
            DynamicObject billEntity = QueryServiceHelper.queryOne(pcEntityKey, "billstatus," + mainBizOrgKey,
                    qFilter.toArray());
            // 数据不存在 单据已被删除
            if (billEntity == null) {
                // 提示
              String errMsg = getDeletedErrMsg(billNo);
                view.showErrorNotification(errMsg);
                // The list is reloaded so it matches the current data instead of showing the
                // deleted bill.
                updateData();
                return;
            }
            // 单据状态值变更了 说明单据已被处理
            if (!status.equals(billEntity.getString("billstatus"))) {
                // 提示
            String errMsg = getChangedErrMsg(billNo);
                // The status differs from the one on the row, so the bill was processed after the
                // list loaded; the list is reloaded instead of opening the bill.
                view.showErrorNotification(errMsg);
                updateData();
                return;
            }
            // 获取主业务组织
            long orgId = billEntity.getLong(mainBizOrgKey);
            String billStatus = billEntity.getString("billstatus");

            // Cached so confirmCallBack can reopen the bill with this status.
            pageCache.put("billstatus", billStatus);

            // 权限校验并提锁
            if (!PermissionHelper.checkMutexAndModify(this, billStatus, billId, orgId)) {
                // A false result stops here without opening the page.
                return;
            }

            // 打开单据编辑页
            showBillPage(billId, billNo, orgId, billStatus, isCheckModifyPerm());
        }
    }

    /**
     * 单据确认的二次确认
     *
     * @param messageBoxClosedEvent
     */
    @Override
    public void confirmCallBack(MessageBoxClosedEvent messageBoxClosedEvent) {
        super.confirmCallBack(messageBoxClosedEvent);
        String callBackId = messageBoxClosedEvent.getCallBackId();
        MobileFormShowParameter param = (MobileFormShowParameter) getView().getFormShowParameter();

        IPageCache pageCache = getView().getPageCache();
        String billIdStr = pageCache.get("billid");
        // Long.valueOf throws if billid was never cached, so this relies on entryRowClick having
        // run first; the orgid parameter must also be present.
        Long billId = Long.valueOf(billIdStr);
        Long orgId = Long.valueOf(param.getCustomParam("orgid").toString());
        String billno = pageCache.get("billno");
        String billstatus = pageCache.get("billstatus");
        // Acts only on the release callback answered Yes. It destroys pages locking this bill,
        // releases the modify mutex, requires it again and opens the bill, all using values cached
        // at row click.
        if ("release".equals(callBackId) && messageBoxClosedEvent.getResult().compareTo(MessageBoxResult.Yes) == 0) {
            IFormMutexService mutexService = getView().getService(IFormMutexService.class);
            mutexService.destoryLockingPage(getPcEntityKey(), billId, "modify", true);
            MutexHelper.release(getPcEntityKey(), "modify", billIdStr);
            StringBuilder errMsg = new StringBuilder();
            MutexHelper.require(getPcEntityKey(), billId, "modify", errMsg);
            showBillPage(billId, billno, orgId, billstatus, isCheckModifyPerm());
        }
    }

    //---------------------------------method---------------------------------------
    /**
     * 根据传参给查询条件赋默认值
     * 
     * @param qFilters
     */
    private void addFilters(List<FilterCondition> qFilters) {
        // 获取参数
        MobileFormShowParameter param = (MobileFormShowParameter) getView().getFormShowParameter();
        // One helper call per index of the parallel key arrays.
        for (int i = 0; i < paramKey.length; i++) {
            ListPluginHelper.addFilterFromParam(param, qFilters, paramKey[i], filterKey[i], entityKey[i]);
        }
    }

    /**
     * 当映射不为空的时候根据param获取filterCondition
     * 
     * @param param
     * @param qFilters
     * @param paramKey
     * @param filterKey
     * @param entityKey
     */
    private void addFilterFromParam(MobileFormShowParameter param, List<FilterCondition> qFilters, String paramKey,
            String filterKey, String entityKey) {
        // Only a non-empty numeric parameter adds a condition.
        // SpeechRecognitionHelper.getFilterParamName converts it using the entity key, and the
        // result is compared with = against filterKey.
        String key = param.getCustomParam(paramKey);
        if (!StringUtils.isEmpty(key) && RegExpUtils.isNumber(key)) {
            FilterCondition filterCondition =
                    new FilterCondition(filterKey, "=", SpeechRecognitionHelper.getFilterParamName(key, entityKey));
            qFilters.add(filterCondition);
        }
    }

    /**
     * 设置最近三月业务日期
     */
    private void setToDoBizDateRange() {
        IDataModel model = getModel();
        Date currDate = new Date();
        // End comes from getDayEndTime of the current moment, and start from
        // getStartTimeOfPastThreeMonths of the same moment.
        Date endDateTime = DateUtils.getDayEndTime(currDate);
        Date startDateTime = DateUtils.getStartTimeOfPastThreeMonths(currDate);
        model.setValue("daterangefield_startdate", startDateTime);
        model.setValue("daterangefield_enddate", endDateTime);
    }

    /**
     * 单据列表某个业务类型多选字段的业务类型过滤 根据业务实体获取所有业务类型并返回
     * 
     * @return
     */
    private QFilter getBizTypeFilter() {
        QFilter qfilterBizType = null;

        String pcEntityKey = getPcEntityKey();

        // 根据实体编号查询所有单据类型
        QFilter qfilters = new QFilter("billformid", "=", pcEntityKey);
        // Loads every bill type registered for this form id; when the entity is not a
        // BillEntityType the method returns null and the F7 stays unfiltered.
        DynamicObject[] colls = BusinessDataServiceHelper.load("bos_billtype", "id", qfilters.toArray());

        MainEntityType mainEntityType = MetadataServiceHelper.getDataEntityType(pcEntityKey);
        if (!(mainEntityType instanceof BillEntityType)) {
            return qfilterBizType;
        }

        BillEntityType billEntityType = (BillEntityType) mainEntityType;

        // 获取所有单据类型对应的业务类型信息
        Set<Long> allBizTypes = new HashSet<>(16);
        // Business types from all bill types are merged into one set, so duplicates collapse, and
        // null results are skipped.
        for (DynamicObject coll : colls) {
            Set<Long> bizTypes =
                    BizTypeHelper.getAllBizTypes(pcEntityKey, coll.getLong("id"), billEntityType.getBillTypePara());
            if (bizTypes != null) {
                allBizTypes.addAll(bizTypes);
            }
        }
        // 加入过滤条件，默认设置所有业务类型
        if (!allBizTypes.isEmpty()) {
            // An empty union yields no filter rather than an in-filter over an empty set.
            qfilterBizType = new QFilter("id", "in", allBizTypes);
        }
        return qfilterBizType;
    }

    /**
     * 添加企业当前用户的组织过滤，首页所选当前企业组织
     */
    private void addQcOrgFilter(List<FilterCondition> filters) {
        MobileFormShowParameter param = (MobileFormShowParameter) getView().getFormShowParameter();
        Object orgIdObj = param.getCustomParam("orgid");
        // No orgid parameter means no organization condition; a non-numeric value makes parseLong
        // throw.
        if (orgIdObj == null) {
            return;
        }
        Long orgID = Long.parseLong(String.valueOf(orgIdObj));
        FilterCondition condition = new FilterCondition("org.id", "=", orgID);
        filters.add(condition);
    }

    /**
     * 获取当前用户所属组织在管理组织范围内的权限过滤
     * 
     * @param qFilters
     */
    private void addAllPermOrgsFilter(List<FilterCondition> qFilters) {

        // 当前用户ID
        long userId = RequestContext.get().getCurrUserId();
        // 用户所管理的所有组织权限
        List<Long> allPermOrgsFromUser = PermissionHelper.getAllPermOrgsFromUser(userId, getPcEntityKey());
        // 添加过滤条件
        if (allPermOrgsFromUser != null) {
            // Only a null list is skipped; an empty list still adds an org in condition.
            FilterCondition condition = new FilterCondition("org", "in", allPermOrgsFromUser);
            qFilters.add(condition);
        }
    }

    /**
     * 打开单据页
     */
    private void showBillPage(Long billId, String billNo, long orgId, String billStatus, boolean checkModifyPerm) {
        IFormView view = getView();
        MobileFormShowParameter showParameter = new MobileFormShowParameter();

        MobileFormShowParameter param = (MobileFormShowParameter) getView().getFormShowParameter();
        // The home-page organization is passed on unchanged as orgid, separately from mainOrg, the
        // bill's own main business organization.
        Object orgIdAppHome = param.getCustomParam("orgid");

        // 打开单据页的参数信息
        // 单据主键、单据编号
        showParameter.setCustomParam(BILLID, billId);
        showParameter.setCustomParam("billno", billNo);
        showParameter.setCustomParam("orgid", orgIdAppHome);
        // 主业务组织id
        showParameter.setCustomParam("mainOrg", orgId);
        // 是否是从list页面打开的
        showParameter.setCustomParam("isFromList", Boolean.TRUE);
        // 是否检查修改权限
        showParameter.setCustomParam("checkModifyPerm", checkModifyPerm);

        //设置打开方式为浮动
        showParameter.getOpenStyle().setShowType(ShowType.Floating);

        // Only bills in the SAVE status open the edit form; every other status opens the view
        // form. In both cases, if the setter leaves no form id, the plugin's default edit or view
        // form key is used.
        if (BillStatusEnum.SAVE.getValue().equals(billStatus)) {
            // 执行打开编辑页面操作
            setEditPageShowParameter(showParameter);
            String formKey = showParameter.getFormId();
            if (org.apache.commons.lang3.StringUtils.isEmpty(formKey)) {
                showParameter.setFormId(getBillEditFormKey());
            }
        } else {
            // 执行打开查看页面操作
            setViewPageShowParameter(showParameter);
            String formKey = showParameter.getFormId();
            if (org.apache.commons.lang3.StringUtils.isEmpty(formKey)) {
                showParameter.setFormId(getBillViewFormKey());
            }
        }
        // Set on every opened page, whether edit or view.
        showParameter.setClientParam("requestBeforeClose", true);
        view.showForm(showParameter);
    }
}
