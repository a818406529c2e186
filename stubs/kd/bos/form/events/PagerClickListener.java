// Stand-in for the platform's pager click listener.
package kd.bos.form.events;

public interface PagerClickListener {
    void pagerClick(PagerClickEvent evt);
}
