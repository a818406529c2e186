// Stand-in for the platform's grid control and its paging state.
package kd.bos.form.control;

public class AbstractGrid extends Control {
    public static class GridState {
        private int currentPageIndex = 1;
        private final int pageRows = 20;

        public int getCurrentPageIndex() {
            return currentPageIndex;
        }

        public Integer getPageRows() {
            return pageRows;
        }
    }

    protected final GridState state = new GridState();

    public GridState getEntryState() {
        return state;
    }

    public void setPageIndex(int pageIndex) {
        state.currentPageIndex = pageIndex;
    }
}
