// Stand-in for the platform's arguments of an entry row copy/split.
package kd.bos.ext.scmc.operation.entryrowop.model;

import java.util.List;

import kd.bos.form.IFormView;

public class EntryRowOpArgs {
    private IFormView view;
    private String entryKey;
    private int srcRowIndex;
    private List<Integer> newRowIndex;

    public void setView(IFormView view) {
        this.view = view;
    }

    public String getEntryKey() {
        return entryKey;
    }

    public void setEntryKey(String entryKey) {
        this.entryKey = entryKey;
    }

    public void setSrcRowIndex(int srcRowIndex) {
        this.srcRowIndex = srcRowIndex;
    }

    public List<Integer> getNewRowIndex() {
        return newRowIndex;
    }

    public void setNewRowIndex(List<Integer> newRowIndex) {
        this.newRowIndex = newRowIndex;
    }
}
