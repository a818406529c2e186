// Replacement for the mobile template framework's marker of an editable bill page.
package kd.scmc.msmob.plugin.tpl.basetpl;

public interface IMobBillEditable {
}
