// Stand-in for the platform's pager click event of a card entry.
package kd.bos.form.events;

public class PagerClickEvent {
}
