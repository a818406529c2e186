/*
 * Builds query filters for mobile list pages: a bill-type filter from the PC bill's business
 * types, and FilterCondition entries added to a caller's list. Those entries come from a numeric
 * page parameter, the org in the page parameters, the user's permitted orgs and the date range on
 * the form. Each add method leaves the list untouched when its input is missing, so callers can
 * call them in any order.
 */
package kd.qmc.mobqc.business.helper;

import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.BillEntityType;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.IFormView;
import kd.bos.form.MobileFormShowParameter;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.MetadataServiceHelper;
import kd.qmc.mobqc.business.webservicehelper.SpeechRecognitionHelper;
import kd.qmc.mobqc.common.util.RegExpUtils;
import kd.qmc.qcbd.business.commonmodel.helper.BizTypeHelper;
import kd.scmc.msmob.common.consts.DateRange;
import kd.scmc.msmob.common.utils.DateUtils;
import kd.scmc.msmob.pojo.FilterCondition;

public class ListPluginHelper {

	/**
     * 根据‘单据业务类型'字段，过滤‘对应‘单据业务类型’
     * 
     * @param pcEntityKey String
     * @return
     */
    public static QFilter getBizTypeFilter(String pcEntityKey) {
        QFilter qfilterBizType = null;
        QFilter qfilters = new QFilter("billformid", "=", pcEntityKey);
        // Every bill type registered for this bill form is loaded before the entity type is
        // checked, and each row supplies only its id.
        DynamicObject[] colls = BusinessDataServiceHelper.load("bos_billtype", "id", qfilters.toArray());
        MainEntityType mainEntityType = MetadataServiceHelper.getDataEntityType(pcEntityKey);
        // Any entity that is not a BillEntityType yields null, meaning no business-type
        // restriction.
        if (!(mainEntityType instanceof BillEntityType)) {
            return qfilterBizType;
        }
        BillEntityType billEntityType = (BillEntityType)mainEntityType;
        // A set merges ids shared by several bill types, so {1,2} and {2,3} end as id in {1,2,3};
        // null results from BizTypeHelper are skipped.
        Set<Long> allBizTypes = new HashSet<Long>(16);
        for (DynamicObject coll : colls) {
            Set<Long> bizTypes =
                BizTypeHelper.getAllBizTypes(pcEntityKey, coll.getLong("id"), billEntityType.getBillTypePara());
            if (bizTypes != null) {
                allBizTypes.addAll(bizTypes);
            }
        }
        // With no ids found the result stays null rather than becoming an empty in filter.
        if (!allBizTypes.isEmpty()) {
            qfilterBizType = new QFilter("id", "in", allBizTypes);
        }
        return qfilterBizType;
    }
    
    /**
	 * 根据带到界面的参数，获取 或 构造 对应的名称参数
	 * 
	 * @param param
	 * @param qFilters
	 * @param paramKey
	 * @param filterKey
	 * @param entityKey
	 */
	public static void addFilterFromParam(MobileFormShowParameter param, List<FilterCondition> qFilters, String paramKey,
			String filterKey, String entityKey) {
		String key = param.getCustomParam(paramKey);
		// Only a non-empty numeric parameter is used; SpeechRecognitionHelper turns it into a
		// name, which is matched with = on filterKey.
		if (!StringUtils.isEmpty(key) && RegExpUtils.isNumber(key)) {
			FilterCondition filterCondition = new FilterCondition(filterKey, "=",
					SpeechRecognitionHelper.getFilterParamName(key, entityKey));
			qFilters.add(filterCondition);
		}
	}
	
	/**
	 * 权限过滤 质量中心
	 * 
	 * @param view IFormView
	 * @param filters List<FilterCondition>
	 */
	public static void addQcOrgFilter(IFormView view, List<FilterCondition> filters) {
		MobileFormShowParameter param = (MobileFormShowParameter) view.getFormShowParameter();
		Object orgIdObj = param.getCustomParam("orgid");
		if (orgIdObj == null) {
			return;
		}
		// String.valueOf accepts the parameter whether it arrives as a number or a numeric string;
		// any other text throws NumberFormatException.
		Long orgID = Long.parseLong(String.valueOf(orgIdObj));
		FilterCondition condition = new FilterCondition("org.id", "=", orgID);
		filters.add(condition);
	}
	
	/**
	 * 权限过滤 当前组织下的所有单据 （单据权限）
	 * 
	 * @param qFilters List<FilterCondition>
	 * @param entityNum String
	 */
	public static void addAllPermOrgsFilter(List<FilterCondition> qFilters, String entityNum) {
		long userId = RequestContext.get().getCurrUserId();
		List<Long> allPermOrgsFromUser = PermissionHelper.getAllPermOrgsFromUser(userId, entityNum);
		// A null list means the user holds permission on all orgs, so no org condition is added.
		if (allPermOrgsFromUser != null) {
			FilterCondition condition = new FilterCondition("org", "in", allPermOrgsFromUser);
			qFilters.add(condition);
		}
	}

	/**
	 * 获取移动端日期控件范围，组装成日期范围过滤条件
	 * 
	 * @param model
	 * @param filters
	 * @param key
	 */
	public static void setDataRangeFilter(IDataModel model, List<FilterCondition> filters, String key) {
		Date bizBeginTimeValue = (Date) model.getValue("daterangefield_startdate");
		Date bizEndTimeValue = (Date) model.getValue("daterangefield_enddate");
		// The end date is passed through DateUtils.getDayEndTime before use; a null end date stays
		// null.
		bizEndTimeValue = bizEndTimeValue == null ? null : DateUtils.getDayEndTime(bizEndTimeValue);
		// A range is added only when both ends are set; a half-filled date control adds nothing.
		if (bizBeginTimeValue != null && bizEndTimeValue != null) {
			// 业务日期的值只是指代一个开始结束日期的组件。
			DateRange dateRange = new DateRange();
			dateRange.setStartDate(bizBeginTimeValue);
			dateRange.setEndDate(bizEndTimeValue);
			FilterCondition condition = new FilterCondition(key, dateRange);
			filters.add(condition);
		}
	}

}
