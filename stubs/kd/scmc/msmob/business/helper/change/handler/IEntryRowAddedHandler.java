// Replacement for the mobile template framework's handler of a row added on a mobile page.
package kd.scmc.msmob.business.helper.change.handler;

import kd.scmc.msmob.business.helper.change.context.RowAddedContext;

@FunctionalInterface
public interface IEntryRowAddedHandler {
    void onEntryRowAdded(RowAddedContext context);
}
