package callback;

import java.util.HashMap;

public interface BootCallback {
    void OnAccurateBootFinished(HashMap<String, String> hashMap);
}
