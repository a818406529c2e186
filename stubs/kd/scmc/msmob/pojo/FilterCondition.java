// Replacement for the mobile template framework's list filter condition, turned into QFilters.
package kd.scmc.msmob.pojo;

import java.util.ArrayList;
import java.util.List;

import kd.bos.orm.query.QFilter;
import kd.scmc.msmob.common.consts.DateRange;

public class FilterCondition {
    private final String field;
    private final String op;
    private final Object value;
    private final DateRange dateRange;

    public FilterCondition(String field, String op, Object value) {
        this.field = field;
        this.op = op;
        this.value = value;
        this.dateRange = null;
    }

    public FilterCondition(String field, DateRange dateRange) {
        this.field = field;
        this.op = null;
        this.value = null;
        this.dateRange = dateRange;
    }

    public List<QFilter> toQFilters() {
        List<QFilter> filters = new ArrayList<>();
        if (dateRange == null) {
            filters.add(new QFilter(field, op, value));
        } else {
            filters.add(new QFilter(field, ">=", dateRange.getStartDate()));
            filters.add(new QFilter(field, "<=", dateRange.getEndDate()));
        }
        return filters;
    }
}
