// The host's part for a try: declares a sample QMC bill, its mobile list form and data, and opens the list.
package example;

import java.util.Date;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.BillEntityType;
import kd.bos.entity.EntityType;
import kd.bos.entity.MainEntityType;
import kd.bos.form.FormView;
import kd.bos.form.MobileFormShowParameter;
import kd.bos.metadata.form.FormMetadata;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.MetadataServiceHelper;
import kd.qmc.mobqc.business.qmctpl.MobQmcBillListPlugin;

public class QmcMobExample {
    public static void main(String[] args) {
        // Registers the three base data entities that the bill's entry references point to, each
        // with a number and a name field.
        MetadataServiceHelper.register((MainEntityType) new MainEntityType("bd_material", "bd").add("number", "name"));
        MetadataServiceHelper.register((MainEntityType) new MainEntityType("bd_measureunits", "bd").add("number", "name"));
        MetadataServiceHelper.register((MainEntityType) new MainEntityType("bd_warehouse", "bd").add("number", "name"));
        // The inspection apply bill has header references to org, business type and bill type. Its
        // entry billentry refers to the material, unit and warehouse entities above.
        BillEntityType bill = new BillEntityType("qcp_inspectapply", "qcp");
        bill.add("billno", "billstatus", "createtime").addRef("org", "bos_org").addRef("biztype", "bd_biztype")
                .addRef("billtype", "bos_billtype");
        bill.addEntry(new EntityType("billentry")).add("qty", "baseqty").addRef("material", "bd_material")
                .addRef("unit", "bd_measureunits").addRef("baseunit", "bd_measureunits").addRef("warehouse", "bd_warehouse");
        MetadataServiceHelper.register(bill);

        // Mobile list form entity. Its date range fields and combofield are among the names
        // QmcBillListEventArgs gives as list-refresh filters, and entryentity holds the listed
        // bill fields.
        MainEntityType list = new MainEntityType("qcp_mob_inspectapply_list", "qcp");
        list.add("daterangefield_startdate", "daterangefield_enddate", "combofield");
        list.addEntry(new EntityType("entryentity")).add("mobid", "billno", "billstatus");
        // The plugin class declared here is what FormView instantiates for each page of this form.
        FormMetadata.declare(list, MobQmcBillListPlugin.class);

        // The data source config links the mobile form to the PC bill through saved form-meta and
        // entity-object records matched by number.
        DynamicObject config = BusinessDataServiceHelper.newDynamicObject("mob_datasourceconfig");
        config.set("enable", "1");
        config.set("status", "C");
        config.set("mobform", save("bos_formmeta", "number", list.getName()));
        config.set("pcentityobject", save("bos_entityobject", "number", bill.getName()));
        BusinessDataServiceHelper.save(config);
        // The organisation saved here becomes the bills' org and, by its key, the orgid open
        // parameter.
        DynamicObject org = save("bos_org", "name", "质检中心");
        // Two bills with the same status and org, so the list has rows to show.
        for (String billNo : new String[] {"QA-0001", "QA-0002"}) {
            DynamicObject apply = BusinessDataServiceHelper.newDynamicObject(bill.getName());
            apply.set("billno", billNo);
            apply.set("billstatus", "A");
            apply.set("createtime", new Date());
            apply.set("org", org);
            BusinessDataServiceHelper.save(apply);
        }

        // The home page has no parameter, so it has no form, model or plugins and only serves as
        // the parent for showForm.
        FormView home = new FormView(null, null);
        MobileFormShowParameter parameter = new MobileFormShowParameter();
        parameter.setFormId(list.getName());
        parameter.setCustomParam("orgid", org.getPkValue());
        home.showForm(parameter);
        // Prints null when the list opened, or the message a plugin set when it cancelled in
        // preOpenForm.
        System.out.println("打开列表 " + list.getName() + "：" + home.getCancelMessage());
    }

    private static DynamicObject save(String entity, String field, Object value) {
        DynamicObject data = BusinessDataServiceHelper.newDynamicObject(entity);
        data.set(field, value);
        BusinessDataServiceHelper.save(data);
        return data;
    }
}
