// Replacement for the mobile template framework's handler of a property changed on a mobile page.
package kd.scmc.msmob.business.helper.change.handler;

import kd.scmc.msmob.business.helper.change.context.PropertyChangedContext;

@FunctionalInterface
public interface IPropertyChangedHandler {
    void onPropertyChanged(PropertyChangedContext context);
}
