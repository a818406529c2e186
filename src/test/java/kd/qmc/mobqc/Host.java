/*
 * Builds an in-memory sample world for the plugin tests and opens mobile forms on it. declare must
 * run first, because it clears all stored data before it registers entity types and saves orgs,
 * biz types, bill type, materials, units, warehouse and inspect config. After that, declareList,
 * declareBillPage and declareEntryPage each register one mobile form with its plugin, and the
 * first two also save a data source config that links the form to the PC bill. bill saves a sample
 * PC bill, open shows a form by id with custom params, and lastShown and entry reach a child page
 * and the card entry.
 */
package kd.qmc.mobqc;

import java.math.BigDecimal;
import java.util.Date;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.BillEntityType;
import kd.bos.entity.EntityType;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.SubEntryType;
import kd.bos.form.FormView;
import kd.bos.form.MobileFormShowParameter;
import kd.bos.form.cardentry.CardEntry;
import kd.bos.form.container.Tab;
import kd.bos.form.control.Control;
import kd.bos.form.field.DateRangeEdit;
import kd.bos.metadata.form.FormMetadata;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.MetadataServiceHelper;
import kd.bos.servicehelper.org.OrgUnitServiceHelper;
import kd.qmc.qcbd.common.util.BaseUnitQtyConVertUtil;

/**
 * 宿主部分：声明样例质检申请单、其移动表单、数据源配置与基础资料，并在许可校验之后打开页面。
 */
public class Host {
    public static final String PC = "qcp_inspectapply";
    public static final String LIST = "qcp_mob_apply_list";
    public static final String BILL = "qcp_mob_apply_edit";
    public static final String ENTRY = "qcp_mob_apply_entryentity_edit";
    /**
     * This id is made the current user in declare, and the list tests grant it permissions.
     */
    public static final long USER = 1L;

    /**
     * The varargs must come in name, value pairs; an odd count makes fieldValues[i + 1] run past
     * the end. The saved object is returned so that callers can nest it as a reference value.
     */
    public static DynamicObject save(String entity, Object... fieldValues) {
        DynamicObject data = BusinessDataServiceHelper.newDynamicObject(entity);
        for (int i = 0; i < fieldValues.length; i += 2) {
            data.set((String) fieldValues[i], fieldValues[i + 1]);
        }
        BusinessDataServiceHelper.save(data);
        return data;
    }

    /**
     * Saves an enabled config with status C, which is the state the list plugin accepts; the list
     * test changes it to A to get the "no enabled config" error. Each mapping is a "mobKey=pcKey"
     * string and must contain '='.
     */
    public static void dataSource(String mobForm, String pcEntity, String... mobToPc) {
        DynamicObject config = save("mob_datasourceconfig", "enable", "1", "status", "C",
                "mobform", save("bos_formmeta", "number", mobForm), "pcentityobject", save("bos_entityobject", "number", pcEntity));
        for (String pair : mobToPc) {
            DynamicObject row = config.getDynamicObjectCollection("fieldmapping").addNew();
            row.set("mobkey", pair.split("=")[0]);
            row.set("pckey", pair.split("=")[1]);
        }
    }

    /** 样例世界：组织 10、20 为质检（15），30 为库存；业务类型 501/502；单据类型 601 只含 501；物料 701/702；单位 801/802 */
    public static void declare() {
        // Clearing first gives each test an empty store; every save below depends on it.
        BusinessDataServiceHelper.clear();
        RequestContext.get().setCurrUserId(USER);
        MetadataServiceHelper.register((MainEntityType) new MainEntityType("bd_material", "bd").add("number", "name", "modelnum")
                .addRef("masterid", "bd_material"));
        MetadataServiceHelper.register((MainEntityType) new MainEntityType("bd_measureunits", "bd").add("number", "name", "precision"));
        MetadataServiceHelper.register((MainEntityType) new MainEntityType("bd_warehouse", "bd").add("number", "name"));
        MetadataServiceHelper.register((MainEntityType) new MainEntityType("qcbd_inspectcfg", "qcbd").add("number")
                .addRef("material", "bd_material").addRef("org", "bos_org").addRef("biztype", "bd_biztype"));
        BillEntityType pc = new BillEntityType(PC, "qcp");
        pc.add("billno", "billstatus", "createtime").addRef("org", "bos_org").addRef("biztype", "bd_biztype")
                .addRef("billtype", "bos_billtype");
        // Besides a sub entry, each PC entry row has a billentry_lk link entry. The tests add a
        // link row to make a bill count as pushed.
        EntityType entry = pc.addEntry(new EntityType("billentry"));
        entry.add("qty", "baseqty", "daterange_startdate", "daterange_enddate").addRef("material", "bd_material").addRef("materialcfg", "qcbd_inspectcfg")
                .addRef("unit", "bd_measureunits").addRef("baseunit", "bd_measureunits").addRef("warehouse", "bd_warehouse");
        entry.addEntry(new SubEntryType("subentry")).add("subqty");
        entry.addEntry(new EntityType("billentry_lk")).add("billentry_lk_stableid", "billentry_lk_sbillid", "billentry_lk_sid");
        MetadataServiceHelper.register(pc);
        for (long org : new long[] {10, 20, 30}) {
            save("bos_org", "id", org, "name", "组织" + org);
            // Orgs 10 and 20 get duty "15", and org 30 gets "05".
            OrgUnitServiceHelper.addDuty(org, org == 30 ? "05" : "15");
        }
        save("bd_biztype", "id", 501L, "number", "BT01");
        save("bd_biztype", "id", 502L, "number", "BT02");
        // Bill type 601 allows only biz type 501, so the biz type F7 tests expect 502 to be
        // filtered out.
        save("bos_billtype", "id", 601L, "billformid", PC, "biztypes", new Object[] {501L});
        save("bd_material", "id", 701L, "number", "M001", "name", "螺丝", "modelnum", "M6", "masterid", null);
        // Material 701 then points masterid at itself through the loaded object, while 702 keeps a
        // null masterid.
        BusinessDataServiceHelper.loadSingle(701L, "bd_material").set("masterid", 701L);
        save("bd_material", "id", 702L, "number", "M002", "name", "螺母", "modelnum", "", "masterid", null);
        save("bd_measureunits", "id", 801L, "name", "个");
        save("bd_measureunits", "id", 802L, "name", "箱", "precision", 2);
        // Conversion rate 12 from unit 802 to 801 for material 701. The entry test sets qty 2 in
        // unit 802 and expects baseqty 24 = 2 × 12.
        BaseUnitQtyConVertUtil.declareRate(701L, 802L, 801L, new BigDecimal("12"));
        save("bd_warehouse", "id", 901L, "name", "一号仓");
        // Config 1001 matches material 701, org 10 and biz type 501, which is what a scan of M001
        // on a bill with org 10 and biz type 501 finds.
        save("qcbd_inspectcfg", "id", 1001L, "material", 701L, "org", 10L, "biztype", 501L);
    }

    /** 质检申请单：两行分录（物料 701、702，数量 1、2） */
    public static DynamicObject bill(long id, String billNo, String status, long org, Date createTime) {
        // Entry ids come from the bill id: bill 2001 gets rows 20010 and 20011 with seq 1 and 2,
        // materials 701 and 702, and qty 1 and 2, all in unit 801 and warehouse 901.
        DynamicObject bill = save(PC, "id", id, "billno", billNo, "billstatus", status, "org", org, "biztype", 501L,
                "billtype", 601L, "createtime", createTime);
        for (int i = 0; i < 2; i++) {
            DynamicObject row = bill.getDynamicObjectCollection("billentry").addNew();
            row.set("id", id * 10 + i);
            row.set("seq", i + 1);
            row.set("material", 701L + i);
            row.set("unit", 801L);
            row.set("qty", new BigDecimal(i + 1));
            row.set("warehouse", 901L);
        }
        return bill;
    }

    public static void declareList() {
        MainEntityType list = new MainEntityType(LIST, "qcp");
        list.add("daterangefield_startdate", "daterangefield_enddate", "combofield").addMulRef("mulbasedatafield", "bd_biztype");
        list.addEntry(new EntityType("entryentity")).add("mobid", "billno", "billstatus");
        // The list form is bound to MobQmcBillListPlugin. Its data source has no field mappings.
        FormMetadata.declare(list, kd.qmc.mobqc.business.qmctpl.MobQmcBillListPlugin.class)
                .control("daterangefield", DateRangeEdit::new);
        dataSource(LIST, PC);
    }

    public static void declareBillPage(Class<?> plugin, String... mappings) {
        MainEntityType page = new MainEntityType(BILL, "qcp");
        page.add("billid", "billno", "billstatus").addRef("org", "bos_org").addRef("biztype", "bd_biztype")
                .addRef("billtype", "bos_billtype").addRef("transactype", "bd_biztype");
        page.addEntry(new EntityType("entryentity")).add("mobentryid", "qty").addRef("material", "bd_material")
                .addRef("unit", "bd_measureunits");
        // buttonunaudit starts hidden; the edit tests expect it to be shown for audited bills.
        FormMetadata.declare(page, plugin).control("newentryop", Control::new).control("scanbtn", Control::new)
                .control("scan", Control::new).control("buttonunaudit", Control::new).hide("buttonunaudit")
                .control("daterange", DateRangeEdit::new);
        // Mobile keys map to PC keys, and entryentity maps to billentry, so the mobile rows follow
        // the PC entry rows.
        dataSource(BILL, PC, "billno=billno", "org=org", "biztype=biztype", "billtype=billtype", "entryentity=billentry",
                "material=material", "qty=qty", "unit=unit");
    }

    public static void declareEntryPage(Class<?> plugin) {
        MainEntityType page = new MainEntityType(ENTRY, "qcp");
        page.add("qty", "billid", "pcentitykey").addRef("material", "bd_material").addRef("unit", "bd_measureunits")
                .addRef("org", "bos_org").addRef("biztype", "bd_biztype");
        // goupop and godownuo move between rows, the two scan controls start scans, and tabap is
        // the tab whose selection opens the sub form.
        FormMetadata.declare(page, plugin).control("goupop", Control::new).control("godownuo", Control::new)
                .control("warehousescan", Control::new).control("locationscan", Control::new).control("tabap", Tab::new);
    }

    /** 许可校验之后打开：监听、初始化、新建数据、绑定数据 */
    public static FormView open(String formId, FormView parent, Object... params) {
        MobileFormShowParameter parameter = new MobileFormShowParameter();
        parameter.setFormId(formId);
        // Params are read as key, value pairs into custom params; a null parent opens a top-level
        // view.
        for (int i = 0; i < params.length; i += 2) {
            parameter.setCustomParam((String) params[i], params[i + 1]);
        }
        FormView view = new FormView(parameter, parent);
        view.open();
        return view;
    }

    public static FormView lastShown(FormView view) {
        // The page id of the most recently shown parameter finds the child view. If nothing was
        // shown, the index is -1 and get throws.
        return (FormView) view.getView(view.getShownForms().get(view.getShownForms().size() - 1).getPageId());
    }

    /**
     * All three pages use the key entryentity for their card entry.
     */
    public static CardEntry entry(FormView view) {
        return view.getControl("entryentity");
    }
}
