// Stand-in for the platform's mobile card entry.
package kd.bos.form.cardentry;

import java.util.ArrayList;
import java.util.List;

import kd.bos.form.control.EntryGrid;
import kd.bos.form.events.PagerClickListener;

public class CardEntry extends EntryGrid {
    private final List<PagerClickListener> pagerClickListeners = new ArrayList<>();

    /**
     * Listeners are only stored: this stub never fires a pager click, unlike the platform.
     */
    public void addPagerClickListener(PagerClickListener listener) {
        pagerClickListeners.add(listener);
    }
}
