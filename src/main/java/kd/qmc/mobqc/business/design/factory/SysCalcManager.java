/*
 * Implements ClacManager with no effect: its bill-level calculate is empty, and the row-level one
 * keeps the empty default.
 */
package kd.qmc.mobqc.business.design.factory;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * <h1>实现相关系统级别的计算</h1>
 */
public class SysCalcManager implements ClacManager{
    @Override
    public void calculate(DynamicObject bill) {}
}
