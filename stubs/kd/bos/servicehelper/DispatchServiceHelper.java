// Stand-in for the platform's service dispatch: calls kd.<cloud>.<app>.mservice.<service> by method name.
package kd.bos.servicehelper;

import java.lang.reflect.Method;

import kd.bos.exception.KDBizException;

public class DispatchServiceHelper {
    public static Object invokeBizService(String cloudId, String appId, String serviceName, String methodName,
            Object... params) {
        try {
            // The service is found by class name in this process, and a new instance is built per
            // call; the first public method with that name and argument count is taken.
            Class<?> type = Class.forName("kd." + cloudId + "." + appId + ".mservice." + serviceName);
            for (Method method : type.getMethods()) {
                if (method.getName().equals(methodName) && method.getParameterCount() == params.length) {
                    return method.invoke(type.getDeclaredConstructor().newInstance(), params);
                }
            }
            throw new KDBizException("服务方法不存在：" + serviceName + "." + methodName);
        } catch (ReflectiveOperationException e) {
            throw new KDBizException(e.toString());
        }
    }
}
