// Replacement for the mobile template framework's sort directions.
package kd.scmc.msmob.common.enums;

public enum BillSortType {
    ASC, DESC
}
