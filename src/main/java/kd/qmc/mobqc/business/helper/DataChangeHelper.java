/*
 * Wraps IDataModel.setValue, for a head field or one entry row, so that a per-thread flag carries
 * the caller's trigger choice only while that write runs. A DynamicObject value is written as its
 * primary key.
 */
package kd.qmc.mobqc.business.helper;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.datamodel.IDataModel;

/**
 * @className DataChangeHelper
 * @Description 通过foreach循环创建或修改数据需要控制是否触发beforeDataDeal/dataChanged事件
 */
public class DataChangeHelper {

    /**
     * Set just before each write here and removed right after it, so on any thread the flag is
     * null outside these calls.
     */
    public static final ThreadLocal<Boolean> triggerChangeEventLocal = new ThreadLocal<>();

    /**
     * 带一个参数，触发change设置值
     *
     * @param model
     * @param key
     * @param value
     * @param isTriggerChangeEvent 是否临时触发数据预处理事件
     */
    public static void setValue(IDataModel model, String key, Object value, boolean isTriggerChangeEvent) {
        triggerChangeEventLocal.set(isTriggerChangeEvent);
        try {
            model.setValue(key, value instanceof DynamicObject ? ((DynamicObject) value).getPkValue() : value);
        } finally {
            // Cleared in finally so the flag cannot outlive this call, even when setValue throws,
            // and cannot leak into later work on a pooled thread.
            triggerChangeEventLocal.remove();
        }
    }

    /**
     * 带两个参数，触发change设置值
     *
     * @param model
     * @param key
     * @param value
     * @param rowIndex
     * @param isTriggerChangeEvent
     */
    public static void setValue(IDataModel model, String key, Object value, int rowIndex, boolean isTriggerChangeEvent) {
        triggerChangeEventLocal.set(isTriggerChangeEvent);
        try {
            if(value==null){
                model.setValue(key,null,rowIndex);
            }else{
                model.setValue(key, value instanceof DynamicObject ? ((DynamicObject) value).getPkValue() : value, rowIndex);
            }
        } finally {
            triggerChangeEventLocal.remove();
        }
    }
}
