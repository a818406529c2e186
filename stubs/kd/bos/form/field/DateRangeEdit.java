// Stand-in for the platform's date range edit: its dates are the fields <key>_startdate and <key>_enddate.
package kd.bos.form.field;

import kd.bos.form.control.Control;

public class DateRangeEdit extends Control {
    public String getStartDateFieldKey() {
        return getKey() + "_startdate";
    }

    public String getEndDateFieldKey() {
        return getKey() + "_enddate";
    }
}
