/*
 * Headless fragment that asks for every permission marked DENIED in permissionResults and reports
 * the updated map to callback. The caller must fill callback and permissionResults before the
 * fragment reaches onActivityCreated. There, it takes a request code from a shared static counter.
 * It then either opens the system settings screens for installing unknown apps or drawing
 * overlays, or asks for the runtime permissions directly. A return from a settings screen
 * schedules run() 500 ms later, which goes back through requestPendingPermissions. Runtime results
 * update the map, go to callback, and the fragment then removes itself.
 */
package app.autostart.intent;

import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.net.tools.httpext.livedata.ViewUtils;


public final class PermissionFragment extends Fragment implements Runnable {
    /**
     * Matches incoming results to this fragment; assigned once in onActivityCreated.
     */
    public int requestCode;
    public PermissionCallback callback;
    /**
     * Set on the first matching settings return, so only one delayed recheck is posted.
     */
    public boolean rechecking;
    public HashMap<String, PermissionItem> permissionResults = new HashMap<>();
    public RequestCounter lock = new RequestCounter();


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (callback == null) { // re-created by the system: its caller is gone, and so is any answer for it
            getFragmentManager().beginTransaction().remove(this).commit();
            return;
        }
        // Post-increment hands out the old value, so the first fragment gets 0 and the next gets
        // 1; the counter is static, so codes keep rising across all fragments.
        synchronized(lock) {
            requestCode = RequestCounter.nextRequestCode++;
        }
        // Either special permission being present and DENIED sends the user to settings, because
        // neither can be granted through the runtime dialog.
        if ((permissionResults.containsKey("android.permission.REQUEST_INSTALL_PACKAGES") && permissionResults.get("android.permission.REQUEST_INSTALL_PACKAGES") == PermissionItem.DENIED)
                || (permissionResults.containsKey("android.permission.SYSTEM_ALERT_WINDOW") && permissionResults.get("android.permission.SYSTEM_ALERT_WINDOW") == PermissionItem.DENIED)) {
            // If both keys are present, both settings screens start with the same request code.
            if (permissionResults.containsKey("android.permission.REQUEST_INSTALL_PACKAGES")) {
                startActivityForResult(new Intent("android.settings.MANAGE_UNKNOWN_APP_SOURCES", Uri.parse("package:" + getActivity().getPackageName())), requestCode);
            }
            if (permissionResults.containsKey("android.permission.SYSTEM_ALERT_WINDOW")) {
                startActivityForResult(new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION", Uri.parse("package:" + getActivity().getPackageName())), requestCode);
            }
        } else {
            requestPendingPermissions();
        }
    }

    @Override
    public void onRequestPermissionsResult(
            final int requestCode,final String[] permissions, final int[] grantResults) {
        // Results for another request code, or arriving after callback is cleared, are ignored.
        if (requestCode != this.requestCode || callback == null) {
            return;
        }
        for (int i = 0; i < permissions.length; i++) {
            final String permission = permissions[i];

            // The dialog's grantResults entry is not used here; the live check through ViewUtils
            // decides the state instead.
            if ("android.permission.REQUEST_INSTALL_PACKAGES".equals(permission)) {
                boolean granted = ViewUtils.canInstallPackages(getActivity().getApplicationContext());
                permissionResults.put(permission, granted ? PermissionItem.GRANTED : PermissionItem.DENIED);
                continue;
            }
            if ("android.permission.SYSTEM_ALERT_WINDOW".equals(permission)) {
                boolean granted = ViewUtils.canDrawOverlays(getActivity().getApplicationContext());
                permissionResults.put(permission, granted ? PermissionItem.GRANTED : PermissionItem.DENIED);
                continue;
            }

            final boolean granted = grantResults[i] == PackageManager.PERMISSION_GRANTED;
            permissionResults.put(
                    permission, granted ? PermissionItem.GRANTED : PermissionItem.DENIED);
        }

        // Second argument true marks a report made after a runtime request round.
        permissionResults.entrySet();
        callback.onResult(permissionResults, true);
        // Removal happens only on this path; the empty-pending path in requestPendingPermissions
        // leaves the fragment attached.
        getFragmentManager().beginTransaction().remove(this).commit();
    }


    /**
     * requestPermissions is the runtime-permission call that exists from API 23 (M).
     */
    @TargetApi(Build.VERSION_CODES.M)
    public final void requestPendingPermissions(){
        List<String> pendingPermissions = new ArrayList<>();

        // GRANTED entries are skipped, and DENIED special permissions are collected too, after a
        // settings visit.
        for (Map.Entry<String, PermissionItem> permission : permissionResults.entrySet()) {
            if (permission.getValue() == PermissionItem.DENIED) {
                pendingPermissions.add(permission.getKey());
            }
        }

        // With nothing pending, the callback gets the unchanged map with false, and no dialog is
        // shown.
        if (pendingPermissions.isEmpty()) {
            callback.onResult(permissionResults, false);
            return;
        }


        requestPermissions(pendingPermissions.toArray(new String[pendingPermissions.size()]), requestCode);
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // A second return from a settings screen, when both were launched, is ignored.
        if (!rechecking && requestCode == this.requestCode) {
            rechecking = true;

            final View decor = getActivity().getWindow().getDecorView();
            // Posting the recheck on the decor view runs it on the main thread once the settings
            // activity has returned.
            decor.postDelayed(this, 500L);
        }
    }

    @Override
    public void run() {
        requestPendingPermissions();
    }

    /**
     * Holds the static counter; each fragment's own instance serves as its lock object.
     */
    public static class RequestCounter {
        public static volatile int nextRequestCode;
    }
}
