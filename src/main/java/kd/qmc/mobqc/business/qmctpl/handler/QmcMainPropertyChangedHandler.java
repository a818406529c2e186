/*
 * Property-change handler that forwards each onPropertyChanged call, with the same context, to the
 * registered handlers in registration order.
 */
package kd.qmc.mobqc.business.qmctpl.handler;

import java.util.ArrayList;
import java.util.List;

import kd.scmc.msmob.business.helper.change.context.PropertyChangedContext;
import kd.scmc.msmob.business.helper.change.handler.IPropertyChangedHandler;

/**
 * 分录页属性变更的主处理器：依次通知注册在其上的处理器
 */
public class QmcMainPropertyChangedHandler implements IPropertyChangedHandler {

    private final List<IPropertyChangedHandler> propertyChangedHandlers = new ArrayList<>();

    public void registerPropertyChangedHandler(IPropertyChangedHandler propertyChangedHandler) {
        // Duplicates are kept, so a handler registered twice runs twice.
        propertyChangedHandlers.add(propertyChangedHandler);
    }

    /**
     * Returns the live list, so a caller's changes to it change who is notified.
     */
    public List<IPropertyChangedHandler> getPropertyChangedHandler() {
        return propertyChangedHandlers;
    }

    @Override
    public void onPropertyChanged(PropertyChangedContext context) {
        for (IPropertyChangedHandler handler : propertyChangedHandlers) {
            // An exception from one handler stops the handlers after it.
            handler.onPropertyChanged(context);
        }
    }
}
