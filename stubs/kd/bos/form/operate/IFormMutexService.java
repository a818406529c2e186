// Stand-in for the platform's form mutex service.
package kd.bos.form.operate;

public interface IFormMutexService {
    void destoryLockingPage(String entityKey, Object pk, String operationKey, boolean isStrict);
}
