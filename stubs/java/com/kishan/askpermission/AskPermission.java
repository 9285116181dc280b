/*
 * Stand-in for the com.kishan.askpermission library, which no registry serves: only the members
 * the app calls. It checks the permissions and asks the user for the missing ones, through a
 * headless fragment that receives the answer, then calls back granted or denied.
 */
package com.kishan.askpermission;

import android.app.Activity;
import android.app.Fragment;
import android.content.pm.PackageManager;

import java.util.ArrayList;

public class AskPermission {

    public static class Builder {
        private final Activity activity;
        private String[] permissions = new String[0];
        private PermissionCallback callback;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setPermissions(String... permissions) {
            this.permissions = permissions;
            return this;
        }

        public Builder setCallback(PermissionCallback callback) {
            this.callback = callback;
            return this;
        }

        /**
         * The stand-in asks again on every request, so it has no rationale or settings step to
         * report.
         */
        public Builder setErrorCallback(ErrorCallback errorCallback) {
            return this;
        }

        public void request(int requestCode) {
            ArrayList<String> missing = new ArrayList<>();
            for (String permission : permissions) {
                if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                    missing.add(permission);
                }
            }
            if (missing.isEmpty()) {
                callback.onPermissionsGranted(requestCode);
                return;
            }
            RequestFragment fragment = new RequestFragment();
            fragment.permissions = missing.toArray(new String[0]);
            fragment.requestCode = requestCode;
            fragment.callback = callback;
            activity.getFragmentManager().beginTransaction().add(fragment, "askpermission").commit();
        }
    }

    /**
     * Asks for the permissions once it is added, and removes itself when the answer comes.
     */
    public static class RequestFragment extends Fragment {
        String[] permissions;
        int requestCode;
        PermissionCallback callback;

        @Override
        public void onStart() {
            super.onStart();
            if (permissions != null) {
                requestPermissions(permissions, requestCode);
            }
        }

        @Override
        public void onRequestPermissionsResult(int code, String[] asked, int[] results) {
            getFragmentManager().beginTransaction().remove(this).commit();
            boolean granted = results.length == asked.length;
            for (int result : results) {
                granted &= result == PackageManager.PERMISSION_GRANTED;
            }
            if (granted) {
                callback.onPermissionsGranted(code);
            } else {
                callback.onPermissionsDenied(code);
            }
        }
    }
}
