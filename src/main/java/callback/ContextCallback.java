package callback;

import android.content.Context;

public interface ContextCallback {
    void onAttach(Context base, ReportPayload reportPayload);
}
