// Stand-in for the platform's event when an opened form closes.
package kd.bos.form.events;

public class ClosedCallBackEvent {
    private final String actionId;

    public ClosedCallBackEvent(String actionId) {
        this.actionId = actionId;
    }

    public String getActionId() {
        return actionId;
    }
}
