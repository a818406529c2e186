// Stand-in for the platform's change state of a data entity.
package kd.bos.dataentity.entity;

public class DataEntityState {
    private boolean removedItems;
    private boolean bizChanged;

    public void setRemovedItems(boolean removedItems) {
        this.removedItems = removedItems;
    }

    public void setBizChanged(boolean bizChanged) {
        this.bizChanged = bizChanged;
    }
}
