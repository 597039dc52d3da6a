/*
 * Checks runtime permissions and reports the outcome through PermissionCallBack. requestPermission
 * first filters out permissions already granted. If none remain, the callback fires at once;
 * otherwise a RequestFragment with no view is added to the activity, asks the system from its
 * onCreate, passes the result to the callback and then removes itself. Activities that are not a
 * FragmentActivity cannot host the fragment, so they get permissionDisallowed with the missing
 * permissions right away.
 */
package com.exception.jkao.common.util;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Runtime permission requests with a callback, through a hidden fragment that receives the result.
 */
public class PermissionUtil {

    public interface PermissionCallBack {
        void permissionAllowed();

        void permissionDisallowed(List<String> disallowedPermission);
    }

    public static void requestPermission(Activity activity, String[] permissions, PermissionCallBack callBack) {
        if (activity == null) {
            return;
        }
        List<String> denied = new ArrayList<>();
        // permissions must not be null; an empty array gives an immediate permissionAllowed.
        for (String p : permissions) {
            // From Android 10 on, saving through MediaStore needs no storage permission.
            if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(p) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                continue;
            }
            if (ContextCompat.checkSelfPermission(activity, p) != PackageManager.PERMISSION_GRANTED) {
                denied.add(p);
            }
        }
        if (denied.isEmpty()) {
            callBack.permissionAllowed();
        } else if (activity instanceof FragmentActivity) {
            RequestFragment fragment = new RequestFragment();
            // Both fields are set before the add is committed, so they are in place by the time
            // onCreate runs.
            fragment.permissions = denied.toArray(new String[0]);
            fragment.callBack = callBack;
            ((FragmentActivity) activity).getSupportFragmentManager().beginTransaction()
                    .add(fragment, "PermissionUtil").commitAllowingStateLoss();
        } else {
            callBack.permissionDisallowed(denied);
        }
    }

    public static class RequestFragment extends Fragment {
        String[] permissions;
        PermissionCallBack callBack;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // A fragment recreated by the system has no callback left: just drop it.
            if (callBack == null) {
                remove();
            } else {
                requestPermissions(permissions, 1);
            }
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] perms, int[] results) {
            List<String> denied = new ArrayList<>();
            for (int i = 0; i < perms.length; i++) {
                // perms and results have the same length, with one result per permission.
                if (results[i] != PackageManager.PERMISSION_GRANTED) {
                    denied.add(perms[i]);
                }
            }
            // An empty result means the request was interrupted, so it counts as denied, reported
            // with an empty list.
            if (perms.length > 0 && denied.isEmpty()) {
                callBack.permissionAllowed();
            } else {
                callBack.permissionDisallowed(denied);
            }
            remove();
        }

        private void remove() {
            // commitAllowingStateLoss lets the removal go through even after the activity has
            // saved its state.
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
