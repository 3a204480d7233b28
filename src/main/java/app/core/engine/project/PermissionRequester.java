/*
 * Asks for a set of runtime permissions and sends the outcome to a PermissionCallback.
 * requestPermissions passes the array to PermissionHelper, then checks each permission in its
 * result callback. The first failing permission opens either a settings dialog or a request dialog
 * and ends the check. Success is reported only when no permission fails.
 */
package app.core.engine.project;

import app.common.util.text.StringDecoder;

import android.os.Build;

import app.autostart.intent.PermissionHelper;
import app.autostart.intent.PermissionItem;
import app.export.dialog.PermissionRequestDialog;
import app.export.dialog.PermissionSettingDialog;

import java.util.Arrays;
import java.util.Map;

public class PermissionRequester {

    public final androidx.fragment.app.FragmentActivity activity;
    public String[] permissions;
    public PermissionCallback callback;
    public String message;
    public String title;

    public  void requestPermissions() {
        var helper = new PermissionHelper(activity);
        // Only a non-empty array is added to the helper's list.
        if (null != permissions && permissions.length > 0) {
            helper.permissions.addAll(Arrays.asList(permissions));
        }
        helper.request(new app.autostart.intent.PermissionCallback() {
            @Override
            public void onResult(Map<String, PermissionItem> map, boolean isPass) {

                if (callback != null) {
                    // onStart fires inside the result callback, before any permission is checked.
                    callback.onStart();
                }
                for (String permission : permissions) {
                    PermissionItem item = map.get(permission);
                    // A permission can still be held here even if the map entry is not GRANTED;
                    // that case goes on to the check on the item below.
                    if (!PermissionHelper.hasPermissions(activity, permission)) {
                        int sdkLevel = Build.VERSION.SDK_INT;
                        // Below API 23 there is no rationale API, so any missing permission goes
                        // to settings. On newer versions a false rationale also goes there, for
                        // example after the user chose "don't ask again".
                        var bool = Build.VERSION.SDK_INT < 23
                                || !activity.shouldShowRequestPermissionRationale(permission);
                        if (bool) {
                            new PermissionSettingDialog(activity,
                                    StringDecoder.decode(new byte[]{}, ""),
                                    title, new PermissionRationaleListener(PermissionRequester.this))
                                    .show();
                            // Returning stops the loop, so later permissions are not checked and
                            // the callback gets no result from this pass.
                            return;
                        }
                    }
                    // A missing map entry counts as not granted and opens the request dialog.
                    if (item != PermissionItem.GRANTED) {
                        new PermissionRequestDialog(activity, message, new EntityHolder(PermissionRequester.this))
                                .show();
                        return;
                    }
                }
                if (callback != null) {
                    callback.onPermissionsResult(true); // every permission passed the loop above; the second argument says "from the settings screen"
                }
            }
        });
    }

    public interface PermissionCallback {
        void onStart();

        /**
         * @param granted 权限授权是否成功
         */
        void onPermissionsResult(boolean granted);

        void onCancel();
    }

    public PermissionRequester(androidx.fragment.app.FragmentActivity activity, String[] permissions, String permissionTip, String permissionTitle) {
        this.activity = activity;
        this.permissions = permissions;
        message = permissionTip;
        this.title = permissionTitle;
    }
}
