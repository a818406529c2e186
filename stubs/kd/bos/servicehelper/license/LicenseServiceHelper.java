// Stand-in for the platform's licence server: it always refuses.
package kd.bos.servicehelper.license;

import kd.bos.license.api.LicenseCheckResult;

public class LicenseServiceHelper {
    public static LicenseCheckResult checkByAppAndBizObj(String appId, String bizObj, long userId) {
        return new LicenseCheckResult(false,
                String.format("没有应用【%s】业务对象【%s】的许可，请联系管理员。", appId, bizObj));
    }
}
