package kd.qmc.mobqc.business.design.factory;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * Both methods default to doing nothing, so an implementation overrides only the form it serves.
 */
public interface ClacManager {
    /**
     * 某个表单的属性发生改变之后，数据发生变化之后，会触发此方法，触发计算操作。
     * @param bill DynamicObject
     */
	default void calculate(DynamicObject bill) {
	};

    /**
     * 完全根据实体模型进行计算的公共接口，默认不做任何处理。
     * @param bill DynamicObject
     * @param rowIndex Integer 触发计算的行号, 针对数量引发计算进行优化
     **/
	default void calculate(DynamicObject bill,int rowIndex) {
	};
}
