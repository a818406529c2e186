// Stand-in for the platform's event before a flex panel closes.
package kd.bos.form.events;

public class FlexBeforeClosedEvent {
}
