/*
 * Handles quantity-driven recalculation of one row by passing the bill, its entry key and the
 * field map to QtyAndUnitHelper.
 */
package kd.qmc.mobqc.business.design.factory;

import kd.bos.dataentity.entity.DynamicObject;
import kd.qmc.mobqc.business.helper.QtyAndUnitHelper;

/**
 * <h1>实现基于数量联动引发的计算</h1>
 */
public class PropCcalcByQtyManager implements ClacManager{

    private ICaleFiedMap mICaleFiedMap;

    public PropCcalcByQtyManager(ICaleFiedMap iCaleFiedMap){
        this.mICaleFiedMap = iCaleFiedMap;
    }

    @Override
    public void calculate(DynamicObject bill, int rowIndex) {
        // The entry key comes from a reverse lookup of the fixed name billentry, for example
        // materialentry with ApplyCaleFiedMap.
        QtyAndUnitHelper qtyAndUnitHelper = new QtyAndUnitHelper(bill, mICaleFiedMap.getFieldByFixF("billentry"), mICaleFiedMap);
        qtyAndUnitHelper.calcByQty(rowIndex);
    }
}
