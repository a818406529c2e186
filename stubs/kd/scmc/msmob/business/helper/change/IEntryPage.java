// Replacement for the mobile template framework's entry page: its mobile fields mapped to PC fields.
package kd.scmc.msmob.business.helper.change;

import java.util.Map;

public interface IEntryPage extends IMobilePage {
    Map<String, String> getRelationship();
}
