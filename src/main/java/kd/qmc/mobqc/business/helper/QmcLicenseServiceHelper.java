/*
 * Decides whether a mobile form may open, by tracing it back to the PC bill it is built on and
 * checking the current user's license for that bill's app. The mobile form id selects an enabled
 * `mob_datasourceconfig` record with status "C". That record's `pcentityobject` leads to the
 * entity type and its app. The app id, the entity name and the user id then go to
 * `LicenseServiceHelper`. When no PC entity is found, the form opens with no check.
 */
package kd.qmc.mobqc.business.helper;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.AppInfo;
import kd.bos.entity.AppMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.form.MobileFormShowParameter;
import kd.bos.form.events.PreOpenFormEventArgs;
import kd.bos.license.api.LicenseCheckResult;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.MetadataServiceHelper;
import kd.bos.servicehelper.license.LicenseServiceHelper;
import kd.bos.servicehelper.user.UserServiceHelper;
import kd.qmc.qcbd.common.util.DynamicObjDataUtil;
import kd.qmc.qcbd.common.util.StringQMCUtil;

/**
 * License校验
 *
 */
public class QmcLicenseServiceHelper {
    private static Log logger = LogFactory.getLog(QmcLicenseServiceHelper.class);

    /**
     * Must be called from a pre-open handler, because it cancels through the event args. It casts
     * the show parameter to `MobileFormShowParameter`, so it only suits mobile forms.
     */
    public static void checkOpenMobForm(PreOpenFormEventArgs evt){
        MobileFormShowParameter frmParam = (MobileFormShowParameter)evt.getFormShowParameter();
        String mobFormKey = frmParam.getFormId();
        if(StringUtils.isBlank(mobFormKey)){
            return;
        }
        // All three conditions must hold. If the config is disabled, not in status "C", or bound
        // to another mobile form, no record is found and the method returns at the null check.
        QFilter qFilter = new QFilter("enable", "=", "1");
        qFilter.and("status", "=", "C");
        qFilter.and("mobform.number", "=", mobFormKey);
        String selectProp = StringQMCUtil.getCombStr(",", new String[]{"mobform", "pcentityobject"});
        DynamicObject dataSrcConfig = BusinessDataServiceHelper.loadSingleFromCache("mob_datasourceconfig" , selectProp , qFilter.toArray());
        DynamicObject pcEntityObject = DynamicObjDataUtil.getDynamicObjectDynamicObjectData(dataSrcConfig,"pcentityobject");
        if(pcEntityObject == null){
            return;
        }
        MainEntityType pcBillEntityType = MetadataServiceHelper.getDataEntityType(pcEntityObject.getString("number"));
        // The entity type's name is the business object id that the license check expects, not the
        // number of the config record.
        String pcBillFormId = pcBillEntityType.getName();

        AppInfo pcInfo = AppMetadataCache.getAppInfo(pcBillEntityType.getAppId());

        long userID = UserServiceHelper.getCurrentUserId();
        LicenseCheckResult checkResult = LicenseServiceHelper.checkByAppAndBizObj(pcInfo.getId(), pcBillFormId, userID);

        // On refusal, the cancel message, the replacement show parameter and the cancel flag all
        // come from the license result, and the refusal message is logged at info level.
        if (!checkResult.getHasLicense()) {
            evt.setCancelMessage(checkResult.getMsg());
            evt.setCancelFormShowParameter(checkResult.getCancelFormShowParameter());
            evt.setCancel(true);
            logger.info("checkOpenMobForm:"+checkResult.getMsg());
        }
    }
}
