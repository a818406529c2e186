/*
 * Gets the name of one record of the given entity by its id, as a list filter value. It returns
 * null when no row matches, and a non-numeric id throws NumberFormatException.
 */
package kd.qmc.mobqc.business.webservicehelper;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

/**
 * 语音查找单据
 */
public class SpeechRecognitionHelper {

    /**
     * 根据资料主键取其名称，作为列表过滤值
     */
    public static String getFilterParamName(String id, String entityKey) {
        DynamicObject data = QueryServiceHelper.queryOne(entityKey, "name", new QFilter("id", "=", Long.valueOf(id)).toArray());
        return data == null ? null : data.getString("name");
    }
}
