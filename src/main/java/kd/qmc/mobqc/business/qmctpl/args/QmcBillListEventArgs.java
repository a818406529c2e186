/*
 * Supplies the fixed names of the list filter properties whose change should refresh the list;
 * each call builds a new fixed-size list.
 */
package kd.qmc.mobqc.business.qmctpl.args;

import java.util.Arrays;
import java.util.Collection;

/**
 * 单据列表参数
 */
public class QmcBillListEventArgs {

    /**
     * 变更后需刷新列表的过滤属性：业务日期起止、下拉过滤、业务类型
     */
    public Collection<String> getUpdateDataProp() {
        return Arrays.asList("daterangefield_startdate", "daterangefield_enddate", "combofield", "mulbasedatafield");
    }
}
