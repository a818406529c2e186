// Stand-in for the platform's org service: answers from the org duties the host's part declared.
package kd.bos.servicehelper.org;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class OrgUnitServiceHelper {
    /** 组织 → 职能类型（如 "15" 质检） */
    private static final Map<Long, List<String>> DUTIES = new LinkedHashMap<>();

    public static void addDuty(long orgId, String viewType) {
        DUTIES.computeIfAbsent(orgId, k -> new ArrayList<>()).add(viewType);
    }

    public static List<Long> getAllOrg(String viewType) {
        return filterOrgDuty(new ArrayList<>(DUTIES.keySet()), viewType);
    }

    public static List<Long> filterOrgDuty(List<Long> orgIds, String viewType) {
        return orgIds.stream().filter(o -> DUTIES.getOrDefault(o, new ArrayList<>()).contains(viewType))
                .collect(Collectors.toList());
    }
}
