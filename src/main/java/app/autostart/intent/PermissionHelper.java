/*
 * Runs runtime permission requests for an activity, one permission at a time. request first
 * rejects an empty queue. On API 23 or later it also checks that every queued permission is
 * declared in the manifest. If all are already granted it reports them as granted at once;
 * otherwise it starts requestNext. requestNext drains the shared permissions queue and records
 * each result in grantedPermissions. It may hand control to a per-permission handler that receives
 * this helper, and the chain continues only if requestNext is called again. Once the queue is
 * empty it attaches a PermissionFragment that carries the results map and the callback.
 */
package app.autostart.intent;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Looper;
import android.os.Process;

import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import app.net.tools.httpext.livedata.ViewUtils;
import app.common.util.text.BuilderStringDecoder;
import androidx.fragment.app.FragmentManager;
import app.common.util.text.StringDecoder;

public class PermissionHelper implements AutoStartResult {
    public static final int REQUEST_CODE;
    public androidx.fragment.app.FragmentActivity activity;
    public PermissionCallback callback;
    /**
     * Queue of permissions still to handle; request reads it and requestNext removes from its head
     * until it is empty.
     */
    public LinkedList<String> permissions = new LinkedList<>();
    /**
     * Optional handlers keyed by permission name; requestNext calls the one for a permission that
     * is not granted instead of moving on.
     */
    public HashMap<String, PermissionCallback2> rationaleHandlers = new HashMap<>();
    /**
     * Holds both GRANTED and DENIED results collected by requestNext, and is passed to the
     * fragment when the queue empties.
     */
    public HashMap<String, PermissionItem> grantedPermissions = new HashMap<>();
    /**
     * The permission currently handed to a handler, set just before that handler runs.
     */
    public String pendingPermission;

    static {
        REQUEST_CODE = 0;
        StringDecoder.decode(new byte[]{}, "");
    }

    public PermissionHelper(androidx.fragment.app.FragmentActivity activity) {
        this.activity = activity;
    }

    public static boolean hasPermission(Context context, String permission) {
        return hasPermissions(context, permission);
    }

    /**
     * Returns false at the first permission not granted to this process's pid and uid; with no
     * arguments it returns true.
     */
    public static boolean hasPermissions(Context context,
            String... permissions) {
        for (String permission : permissions) {
            if (context.checkPermission(permission, Process.myPid(), Process.myUid()) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Reports every queued permission as GRANTED without checking, with fromSetting false; used
     * below API 23 and when request finds nothing missing.
     */
    public final void notifyAllGranted(PermissionCallback callback) {
        HashMap<String, PermissionItem> granted = new HashMap<>();
        for (String permission : permissions) {
            granted.put(permission, PermissionItem.GRANTED);
        }
        callback.onResult(granted, false);
    }

    public void request(PermissionCallback callback) {
        // An empty queue is rejected with a runtime exception before anything else happens.
        if (permissions.isEmpty()) {
            throw new RuntimeException(StringDecoder.decode(new byte[]{}, ""));
        }

        // Before API 23 permissions are granted at install time, so everything is reported as
        // granted.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            notifyAllGranted(callback);
            return;
        }

        Context context = activity;
        List reqPermission = permissions;
        PackageManager packageManager = context.getPackageManager();
        List<String> requestedPermissions = null;
        // If the package info can't be read, or its permission array is null, the exception is
        // swallowed and the manifest check below is skipped.
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(),
                    PackageManager.GET_PERMISSIONS);
            requestedPermissions = Arrays.asList(packageInfo.requestedPermissions);
        } catch (Exception e) {

        }
        // Each queued permission must appear in the manifest's requested list; the first missing
        // one raises a runtime exception with its name appended. An empty list skips the check.
        if (requestedPermissions != null && requestedPermissions.size() != 0) {
            for (String permission : (List<String>) reqPermission) {
                if (!requestedPermissions.contains(permission)) {
                    StringBuilder builder = new StringBuilder()
                            .append(StringDecoder.decode(new byte[]{}, "")).append(permission);
                    throw new RuntimeException(BuilderStringDecoder.appendDecoded(new byte[]{}, "", builder));
                }
            }
        }
        // The callback is stored only after validation passes, so a call that throws leaves the
        // earlier callback in place.
        this.callback = callback;
        // Set true as soon as one queued permission is not granted; only then does the one-by-one
        // flow start.
        boolean hasGranted = false;
        for (String permission : permissions) {
            int granted = activity.checkPermission(permission, Process.myPid(),
                    Process.myUid());
            if (granted != PackageManager.PERMISSION_GRANTED) {
                hasGranted = true;
                break;
            }
        }
        if (hasGranted) {
            requestNext();
        } else {
            notifyAllGranted(callback);
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    public final void requestNext() {
        // With the queue empty, the results and callback go to a new PermissionFragment, added
        // without a view and tagged with the activity's class name.
        if (permissions.isEmpty()) {
            HashMap<String, PermissionItem> grantPermissions = grantedPermissions;
            PermissionCallback resultCall = callback;
            PermissionFragment fragment = new PermissionFragment();
            fragment.permissionResults = grantPermissions;
            fragment.callback = resultCall;

            androidx.fragment.app.FragmentActivity activity = this.activity;
            // A null activity or a call off the main thread throws before the fragment is added.
            if (activity == null) {
                throw new RuntimeException(StringDecoder.decode(new byte[]{}, ""));
            }
            if (Looper.getMainLooper() != Looper.myLooper()) {
                throw new RuntimeException(StringDecoder.decode(new byte[]{}, ""));
            }

            FragmentManager fragmentManager = activity.getSupportFragmentManager();
            androidx.fragment.app.FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(fragment, activity.getClass().getName());
            transaction.commit();
            return;
        }
        // Takes the head of the queue; each branch below records a result and then recurses, so
        // call depth grows with the queue length.
        String requestPermission = permissions.pollFirst();
        PermissionItem statePermission;
        // Overlay and install-packages are special-access permissions, so their state comes from
        // ViewUtils checks and never triggers a handler.
        if ("android.permission.SYSTEM_ALERT_WINDOW".equals(requestPermission)) {
            boolean flag = ViewUtils.canDrawOverlays(activity);
            statePermission = flag ? PermissionItem.GRANTED : PermissionItem.DENIED;
            grantedPermissions.put(requestPermission, statePermission);
            requestNext();
        } else if ("android.permission.REQUEST_INSTALL_PACKAGES"
                .equals(requestPermission)) {
            boolean flag = ViewUtils.canInstallPackages(activity);
            statePermission = flag ? PermissionItem.GRANTED : PermissionItem.DENIED;
            grantedPermissions.put(requestPermission, statePermission);
            requestNext();
        } else {
            // A permission that is not granted is recorded as DENIED first. If it has a handler,
            // that handler gets the permission, whether a rationale should be shown, and this
            // helper, and the loop stops here; otherwise the loop moves on.
            if (activity.checkPermission(requestPermission, Process.myPid(), Process.myUid())
                    != PackageManager.PERMISSION_GRANTED) {
                grantedPermissions
                        .put(requestPermission, PermissionItem.DENIED);
                PermissionCallback2 callback = rationaleHandlers.get(requestPermission);
                if (callback != null) {
                    pendingPermission = requestPermission;
                    callback.onResult(requestPermission,
                            activity.shouldShowRequestPermissionRationale(requestPermission),
                            this);
                } else {
                    requestNext();
                }

                return;
            } else {
                // Permissions that are already granted are recorded and skipped.
                grantedPermissions
                        .put(requestPermission, PermissionItem.GRANTED);
                requestNext();
            }
        }
    }

}
