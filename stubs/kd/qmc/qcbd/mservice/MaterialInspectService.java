// Replacement for the QMC base-data service qmc/qcbd MaterialInspectService: material inspection configs (qcbd_inspectcfg) from the store.
package kd.qmc.qcbd.mservice;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

public class MaterialInspectService {
    /** 每个请求（materialid、userorg、biztype）按物料回答其检验配置 */
    public Map<String, JSONObject> ckInspectInfoBatch(List<JSONObject> requests) {
        Map<String, JSONObject> results = new LinkedHashMap<>();
        for (JSONObject request : requests) {
            QFilter filter = new QFilter("material.id", "=", request.getLong("materialid"))
                    .and("org.id", "=", request.getLong("userorg")).and("biztype.number", "=", request.getString("biztype"));
            JSONArray ids = new JSONArray();
            for (DynamicObject cfg : QueryServiceHelper.query("qcbd_inspectcfg", "id", filter.toArray())) {
                ids.add(cfg.getLong("id"));
            }
            JSONObject result = new JSONObject();
            result.put("successful", !ids.isEmpty());
            result.put("materialcfgids", ids);
            results.put(request.getString("materialid"), result);
        }
        return results;
    }
}
