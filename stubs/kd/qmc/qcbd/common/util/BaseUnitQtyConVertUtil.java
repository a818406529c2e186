// Replacement for the QMC base-data unit conversion: the rates per material the host's part declared.
package kd.qmc.qcbd.common.util;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;

public class BaseUnitQtyConVertUtil {
    private static final Map<String, BigDecimal> RATES = new HashMap<>();

    /** 1 个源单位 = rate 个目标单位 */
    public static void declareRate(Object materialPk, Object srcUnitPk, Object destUnitPk, BigDecimal rate) {
        RATES.put(materialPk + "/" + srcUnitPk + "/" + destUnitPk, rate);
    }

    /** 无换算率时为 null；目标单位有精度时按精度四舍五入 */
    public static BigDecimal getQtyConvert(Object materialPk, Object srcUnitPk, BigDecimal srcQty, DynamicObject destUnit) {
        if (srcQty == null) {
            return null;
        }
        BigDecimal rate = String.valueOf(srcUnitPk).equals(String.valueOf(destUnit.getPkValue())) ? BigDecimal.ONE
                : RATES.get(materialPk + "/" + srcUnitPk + "/" + destUnit.getPkValue());
        if (rate == null) {
            return null;
        }
        BigDecimal qty = srcQty.multiply(rate);
        Object precision = destUnit.get("precision");
        return precision == null ? qty : qty.setScale(((Number) precision).intValue(), RoundingMode.HALF_UP);
    }
}
