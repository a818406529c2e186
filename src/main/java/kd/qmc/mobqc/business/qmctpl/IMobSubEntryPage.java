/*
 * Marker for entry pages; it inherits every default from IMobSubRowPage.
 */
package kd.qmc.mobqc.business.qmctpl;

public interface IMobSubEntryPage extends IMobSubRowPage{
    
}
