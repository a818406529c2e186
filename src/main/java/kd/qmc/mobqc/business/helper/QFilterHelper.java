/*
 * Turns filter inputs into QFilter objects: a map of field entries that carry a datatype and a
 * string value, a multi-select base-data field on a model, or a text field split by a separator.
 * Every builder returns null instead of a filter when its input is missing or blank, so callers
 * must check before combining. The last three methods build a filter comparing the constant key
 * "1" with the value 1 under a given operator.
 */
package kd.qmc.mobqc.business.helper;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.orm.query.QFilter;

/**
 * @className QFilterHelper
 * @Description QFilter构造帮助类
 */
public class QFilterHelper {
    private static final String IDENT_EQ_KEY = "1";

    private static final Integer IDENT_EQ_VAL = 1;

    /**
     * 通过参数构造Filter
     * 
     * @param filterParams 过滤条件
     * @param filterFieldKey 需要过滤的
     * @param queryField
     * @return
     */
    public static QFilter buildFilterByParams(Map<String, Map<String, String>> filterParams, String filterFieldKey,
        String queryField) {
        QFilter qFilter = null;
        // Null is returned for a missing params map, a missing entry for filterFieldKey, or an
        // empty value.
        if (filterParams == null || filterParams.size() == 0) {
            return qFilter;
        }
        Map<String, String> filterInfo = filterParams.get(filterFieldKey);
        if (filterInfo == null || filterInfo.size() == 0) {
            return qFilter;
        }
        String dataType = filterInfo.get("datatype");
        String value = filterInfo.get("value");
        if (StringUtils.isEmpty(value)) {
            return qFilter;
        }
        if ("text".equals(dataType)) { // 文本
            // Comma-separated text becomes an in filter, so "a,b" gives in ["a","b"] with spaces
            // kept. A single value made only of spaces yields null; any other single value uses =
            // with the untrimmed text.
            if (value.contains(",")) {
                String[] txtValueArr = value.split(",");
                qFilter = new QFilter(queryField, "in", txtValueArr);
            } else {
                String txtValue = value.replaceAll(" ", "");
                if (txtValue.length() > 0) {
                    qFilter = new QFilter(queryField, "=", value);
                }
            }
        } else if ("basedata".equals(dataType)) {// 单条基础资料（不考虑可能有多条id的值，比如返回 “1234,11”）
            // Parsed as one long, so a value like "1234,11" throws NumberFormatException.
            long id = Long.parseLong(value);
            qFilter = new QFilter(queryField, "=", id);
        } else if ("multibasedata".equals(dataType)) {// 多条基础资料
            // Example: "12,34" gives id in [12, 34]; an empty or non-numeric piece throws
            // NumberFormatException.
            String[] ids = value.split(",");// 这里拼接字符串的时候使用的是,
            List<Long> idList = new ArrayList<Long>(10);
            for (String id : ids) {
                idList.add(Long.valueOf(id));
            }
            qFilter = new QFilter(queryField, "in", idList);
        } else if ("qty".equals(dataType)) {
            // A non-numeric quantity throws NumberFormatException from BigDecimal.
            BigDecimal qty = new BigDecimal(value);
            qFilter = new QFilter(queryField, "=", qty);
        }
        // An unknown datatype falls through and returns null.
        return qFilter;
    }

    /**
     * 根据多选基础资料构建filter
     * 
     * @param model 模块
     * @param filterFieldKey 过滤条件
     * @param queryField 需要过滤的字段
     * @return
     */
    public static QFilter buildMultiSelectFilter(IDataModel model, String filterFieldKey, String queryField) {
        DynamicObjectCollection multiSelBaseDatas = (DynamicObjectCollection)model.getValue(filterFieldKey);
        if (multiSelBaseDatas == null) {
            return null;
        }
        int multiBDSize = multiSelBaseDatas.size();
        QFilter multiSelBDFilter = null;
        // One selection gives =, several give in, and an empty collection leaves the filter null.
        if (multiBDSize == 1) {
            // Each row of the multi-select collection holds the chosen base data at property index
            // 1, and the code reads its id.
            long baseDataId = multiSelBaseDatas.get(0).getDynamicObject(1).getLong("id");
            multiSelBDFilter = new QFilter(queryField, "=", baseDataId);
        } else if (multiBDSize > 1) {
            List<Long> multiSelBDIds = new ArrayList<Long>(10);
            for (DynamicObject baseDataDy : multiSelBaseDatas) {
                long baseDataId = baseDataDy.getDynamicObject(1).getLong("id");
                multiSelBDIds.add(baseDataId);
            }
            multiSelBDFilter = new QFilter(queryField, "in", multiSelBDIds);
        }
        return multiSelBDFilter;
    }

    /**
     * 根据文本资料构建filter
     * 
     * @param model 模块
     * @param separator 分隔符
     * @param filterFieldKey 过滤条件
     * @param queryField 需要过滤的字段
     * @return
     */
    public static QFilter buildTextFilter(IDataModel model, String separator, String filterFieldKey,
        String queryField) {
        String txtValue = (String)model.getValue(filterFieldKey);
        if (StringUtils.isEmpty(txtValue)) {
            return null;
        }
        // Spaces are removed only for this blank check; the split below uses the original text, so
        // "a, b" with "," yields "a" and " b".
        String txtValueTmp = txtValue.replaceAll(" ", "");
        if (txtValueTmp.length() == 0) {
            return null;
        }
        // String.split treats separator as a regular expression, so characters such as "|" or "."
        // need escaping.
        String[] txtValueArr = txtValue.split(separator);
        return new QFilter(queryField, "in", txtValueArr);
    }

    public static QFilter getIdentEqFilter() {
        return getDefaultFilter("=");
    }

    public static QFilter getIdentNotEqFilter() {
        return getDefaultFilter("!=");
    }

    public static QFilter getDefaultFilter(String operatorKey) {
        return new QFilter(IDENT_EQ_KEY, operatorKey, IDENT_EQ_VAL);
    }
}
