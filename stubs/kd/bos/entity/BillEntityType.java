// Stand-in for the platform's bill entity type.
package kd.bos.entity;

public class BillEntityType extends MainEntityType {
    public BillEntityType(String name, String appId) {
        super(name, appId);
    }

    public String getBillTypePara() {
        return "bos_billtype";
    }
}
