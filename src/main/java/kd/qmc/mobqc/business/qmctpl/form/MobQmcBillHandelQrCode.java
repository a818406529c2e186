/*
 * Turns a scanned code into new PC entry rows. The cached PC bill and the code, held as the number
 * attribute of a materialcfg QrCodeResult, go to MobQmcBarCodeParseImpl.f7Filter, which fills a
 * map from field name to base data id. Each map entry becomes one new row of the PC entry that
 * matches the mobile entry. The bill goes back to the page cache before the handlers are told the
 * new row indexes.
 */
package kd.qmc.mobqc.business.qmctpl.form;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.db.DB;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.qmc.mobqc.business.helper.barcode.MobQmcBarCodeParseImpl;
import kd.qmc.mobqc.business.helper.change.QmcDataChangedHandlerHelper;
import kd.scmc.msmob.business.helper.EntityCacheHelper;
import kd.scmc.msmob.business.helper.change.DataChangedHandlerHelper;
import kd.scmc.msmob.business.helper.change.DataSourceHelper;
import kd.scmc.msmob.business.helper.change.IMobilePage;
import kd.scmc.msmob.business.helper.change.handler.IEntryRowAddedHandler;
import kd.scmc.msmob.pojo.QrCodeResult;

/**
 * 扫码：扫到的物料编码按物料检验配置新增分录行
 */
public class MobQmcBillHandelQrCode {
	private static final String MATERIAL_CFG = "materialcfg";

	public static <P extends AbstractFormPlugin & IMobilePage> void handleQrCode(Object code, String pcEntityKey,
			String entryKey, P plugin, IEntryRowAddedHandler handler) {
		DynamicObject bill = EntityCacheHelper.getPcEntityFromCache(plugin);
		// A null code still goes on, with the first argument false and the number attribute null.
		QrCodeResult qrCodeResult = new QrCodeResult(code != null, MATERIAL_CFG);
		qrCodeResult.setAttribute("number", code == null ? null : String.valueOf(code));
		Map<String, Long> f7Map = new HashMap<>(16);
		new MobQmcBarCodeParseImpl().f7Filter(bill, pcEntityKey, qrCodeResult, f7Map);
		// An empty map adds no rows and leaves the cache as it was.
		if (f7Map.isEmpty()) {
			return;
		}
		String pcEntryKey = DataChangedHandlerHelper.getPcEntryNameByMobileEntryName(entryKey,
				DataSourceHelper.getDataSourceConfig(plugin));
		DynamicObjectCollection pcEntrys = bill.getDynamicObjectCollection(pcEntryKey);
		List<Integer> newRowIndexs = new ArrayList<>(f7Map.size());
		// HashMap order is not fixed, so rows from one scan are added in no set field order.
		for (Map.Entry<String, Long> f7Value : f7Map.entrySet()) {
			DynamicObject newRow = pcEntrys.addNew();
			newRow.set("id", DB.genLongId(pcEntityKey));
			// seq and the recorded index come from the size after addNew. With 2 rows already, the
			// new row gets seq 3 and index 2.
			newRow.set("seq", pcEntrys.size());
			newRow.set(f7Value.getKey(), f7Value.getValue());
			newRowIndexs.add(pcEntrys.size() - 1);
		}
		EntityCacheHelper.savePcEntityToPageCache(plugin.getPcEntityStorageView(), bill);
		QmcDataChangedHandlerHelper.afterBatchPcEntryAddedOperation(plugin, handler, entryKey, newRowIndexs, null);
	}
}
