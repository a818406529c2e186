// Replacement for the mobile template framework's handler of a row deleted on a mobile page.
package kd.scmc.msmob.business.helper.change.handler;

import kd.scmc.msmob.business.helper.change.context.RowDeletedContext;

@FunctionalInterface
public interface IEntryRowDeletedHandler {
    void onEntryRowDeleted(RowDeletedContext context);
}
