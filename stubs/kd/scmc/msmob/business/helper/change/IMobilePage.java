// Replacement for the mobile template framework's mobile page: where its PC bill is kept and which PC rows it visits.
package kd.scmc.msmob.business.helper.change;

import kd.bos.form.IFormView;

public interface IMobilePage {
    IFormView getPcEntityStorageView();

    VisitingContext getVisitingContext();

    /** 移动端行对应的 PC 行 */
    default int getIndex(int mobileRowIndex) {
        return mobileRowIndex;
    }

    /** 数据源配置所属的移动表单：存储页的表单 */
    default String getDatasourceConfigMobileKey() {
        return getPcEntityStorageView().getEntityId();
    }

    default String getPcEntityKey() {
        return DataSourceHelper.getDataSourceConfig(this).getPcEntityKey();
    }
}
