/*
 * Fills the F7 lookup map from a scanned barcode with the material inspection configuration for
 * the scanned material. f7Filter acts only on a successful scan that carries a material number.
 * getMaterialCfgID first requires the bill's organization and bill type, then finds every material
 * with that number. It sends one batched request to the qmc inspection service and returns the
 * first configuration id it finds in a successful response.
 */
package kd.qmc.mobqc.business.helper.barcode;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.exception.KDBizException;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.DispatchServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.scmc.msmob.business.helper.scan.IScanBusiness;
import kd.scmc.msmob.pojo.QrCodeResult;

public class MobQmcBarCodeParseImpl implements IScanBusiness {
    @Override
    public void f7Filter(DynamicObject bill, String formId, QrCodeResult qrCodeResult, Map<String, Long> f7Map) {
        if (!qrCodeResult.isSuccess()) {
            return;
        }
        // 扫条形码，获取到物料编码，去查询可用物料
        String number = (String) qrCodeResult.getAttribute("number");
        if (StringUtils.isEmpty(number)) {
            return;
        }
        String propertyType = qrCodeResult.getCodeType();
        Long cfgID = getMaterialCfgID(bill, formId, number);
        if (cfgID != null) {
            // The scan's code type is the map key, so a later scan of the same type overwrites the
            // earlier id.
            f7Map.put(propertyType, cfgID);
        }
    }


    /**
     * Returns null when the service gives no result or no successful entry has ids, and throws
     * KDBizException before any query when org or billtype is empty.
     */
    private Long getMaterialCfgID(DynamicObject bill, String formId, String number) {
        Long pkId = null;
        DynamicObject org = bill.getDynamicObject("org");
        if (org == null) {
            throw new KDBizException(ResManager.loadKDString("请先录入质检组织", "MobQmcBarCodeParseImpl_0", "qmc-mobqc-business", new Object[0]));
        }
        DynamicObject billType = bill.getDynamicObject("billtype");
        if (billType == null){
            throw new KDBizException(ResManager.loadKDString("请先录入单据类型", "MobQmcBarCodeParseImpl_1", "qmc-mobqc-business", new Object[0]));
        }
        // 先根据编码获取物料id
        List<JSONObject> batInvok = new ArrayList<>();
        // Several materials can share one number, so each match becomes its own request item. With
        // no match the batch is sent empty.
        DynamicObjectCollection collMaterials = QueryServiceHelper.query("bd_material", "id,name", new QFilter("number", "=", number).toArray());
        for (DynamicObject collMaterial : collMaterials) {
            JSONObject jso = new JSONObject();
            // Every item carries the same business type and organization id taken from the bill.
            // Only the material id differs.
            jso.put("biztype", bill.getString("biztype.number"));
            jso.put("userorg", bill.getString("org.id"));
            jso.put("materialid", collMaterial.getString("id"));
            batInvok.add(jso);
        }
        // The list is wrapped as the single argument of the batch service method.
        Object[] invokArgs = new Object[]{batInvok};
        Map<String, JSONObject> resMap = (Map<String, JSONObject>) DispatchServiceHelper.invokeBizService("qmc", "qcbd", "MaterialInspectService",
                "ckInspectInfoBatch", invokArgs);
        if (resMap == null || resMap.isEmpty()) {
            return pkId;
        }

        // 取第一个成功结果中的首个物料检验配置id
        for (Map.Entry<String, JSONObject> en : resMap.entrySet()) {
            JSONObject rjso = en.getValue();
            // Unsuccessful entries and entries without ids are skipped. The result depends on the
            // iteration order of the returned map.
            if (rjso.getBoolean("successful")) {
                JSONArray materialcfgids = rjso.getJSONArray("materialcfgids");
                if (materialcfgids != null && materialcfgids.size() > 0) {
                    pkId = materialcfgids.getLong(0);
                    break;
                }
            }
        }
        return pkId;

    }
}
