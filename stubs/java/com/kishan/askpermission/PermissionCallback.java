/*
 * Stand-in for the com.kishan.askpermission library, which no registry serves: only the members
 * the app calls.
 */
package com.kishan.askpermission;

public interface PermissionCallback {
    void onPermissionsGranted(int requestCode);

    void onPermissionsDenied(int requestCode);
}
