/*
 * Opens forms with the platform's open style but adds caller-set custom parameters into the
 * configuration map that getConfig returns.
 */
package kd.qmc.mobqc.business.model;

import java.util.HashMap;
import java.util.Map;

import kd.bos.form.OpenStyle;

/**
 * @description 自定义打开方式
 *              获取配置时合并自定义参数
 */

public class QmcOpenStyle extends OpenStyle{
    private Map<String, Object> cusParamObj = new HashMap<>();
    
    @Override
    public Map<String, Object> getConfig(){
        Map<String, Object> configMap = super.getConfig();
        if (cusParamObj.size() > 0) {
            // Custom entries overwrite platform entries that have the same key.
            configMap.putAll(cusParamObj);
        }
        return configMap;
    }
    
    public void setCusParamObj(String paramKey,Object paramVal) {
        this.cusParamObj.put(paramKey, paramVal);
    }
}
