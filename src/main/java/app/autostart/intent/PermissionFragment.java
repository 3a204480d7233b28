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

import app.common.util.text.StringDecoder;

public final class PermissionFragment extends Fragment implements Runnable {
    public int requestCode;
    public PermissionCallback callback;
    public boolean rechecking;
    public HashMap<String, PermissionItem> permissionResults = new HashMap<>();
    public RequestCounter lock = new RequestCounter();


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        synchronized(lock) {
            requestCode = RequestCounter.nextRequestCode++;
        }
        if ((permissionResults.containsKey(StringDecoder.decode(new byte[]{}, "")) && permissionResults.get(StringDecoder.decode(new byte[]{}, "")) == PermissionItem.DENIED)
                || (permissionResults.containsKey(StringDecoder.decode(new byte[]{}, "")) && permissionResults.get(StringDecoder.decode(new byte[]{}, "")) == PermissionItem.DENIED)) {
            if (permissionResults.containsKey(StringDecoder.decode(new byte[]{}, ""))) {
                startActivityForResult(new Intent(StringDecoder.decode(new byte[]{}, ""), Uri.parse(StringDecoder.decode(new byte[]{}, "") + getActivity().getPackageName())), requestCode);
            }
            if (permissionResults.containsKey(StringDecoder.decode(new byte[]{}, ""))) {
                startActivityForResult(new Intent(StringDecoder.decode(new byte[]{}, ""), Uri.parse(StringDecoder.decode(new byte[]{}, "") + getActivity().getPackageName())), requestCode);
            }
        } else {
            requestPendingPermissions();
        }
    }

    @Override
    public void onRequestPermissionsResult(
            final int requestCode,final String[] permissions, final int[] grantResults) {
        if (requestCode != this.requestCode) {
            return;
        }
        for (int i = 0; i < permissions.length; i++) {
            final String permission = permissions[i];

            if (StringDecoder.decode(new byte[]{}, "").equals(permission)) {
                boolean granted = ViewUtils.canInstallPackages(getActivity().getApplicationContext());
                permissionResults.put(permission, granted ? PermissionItem.GRANTED : PermissionItem.DENIED);
                continue;
            }
            if (StringDecoder.decode(new byte[]{}, "").equals(permission)) {
                boolean granted = ViewUtils.canDrawOverlays(getActivity().getApplicationContext());
                permissionResults.put(permission, granted ? PermissionItem.GRANTED : PermissionItem.DENIED);
                continue;
            }

            final boolean granted = grantResults[i] == PackageManager.PERMISSION_GRANTED;
            permissionResults.put(
                    permission, granted ? PermissionItem.GRANTED : PermissionItem.DENIED);
        }

        permissionResults.entrySet();
        callback.onResult(permissionResults, true);
        getFragmentManager().beginTransaction().remove(this).commit();
    }


    @TargetApi(Build.VERSION_CODES.M)
    public final void requestPendingPermissions(){
        List<String> pendingPermissions = new ArrayList<>();

        for (Map.Entry<String, PermissionItem> permission : permissionResults.entrySet()) {
            if (permission.getValue() == PermissionItem.DENIED) {
                pendingPermissions.add(permission.getKey());
            }
        }

        if (pendingPermissions.isEmpty()) {
            callback.onResult(permissionResults, false);
            return;
        }


        requestPermissions(pendingPermissions.toArray(new String[pendingPermissions.size()]), requestCode);
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        if (!rechecking && requestCode == this.requestCode) {
            rechecking = true;

            final View decor = getActivity().getWindow().getDecorView();
            decor.postDelayed(this, 500L);
        }
    }

    @Override
    public void run() {
        requestPendingPermissions();
    }

    public static class RequestCounter {
        public static volatile int nextRequestCode;
    }
}
