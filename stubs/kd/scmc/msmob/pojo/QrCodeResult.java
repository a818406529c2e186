// Replacement for the mobile template framework's parsed scan: its code type and attributes.
package kd.scmc.msmob.pojo;

import java.util.HashMap;
import java.util.Map;

public class QrCodeResult {
    private final boolean success;
    private final String codeType;
    private final Map<String, Object> attributes = new HashMap<>();

    public QrCodeResult(boolean success, String codeType) {
        this.success = success;
        this.codeType = codeType;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getCodeType() {
        return codeType;
    }

    public Object getAttribute(String key) {
        return attributes.get(key);
    }

    public void setAttribute(String key, Object value) {
        attributes.put(key, value);
    }
}
