/*
 * Stand-in for the com.kishan.askpermission library, which no registry serves: only the members
 * the app calls.
 */
package com.kishan.askpermission;

public interface ErrorCallback {
    void onShowRationalDialog(PermissionInterface permissionInterface, int requestCode);

    void onShowSettings(PermissionInterface permissionInterface, int requestCode);
}
