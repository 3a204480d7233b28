package callback;

import java.util.Map;

public interface ReportListener {
    void onListener(long timeCost, String message, int reportId, Object o1, Object o2, Object o3, Map<String, String> map);
}
