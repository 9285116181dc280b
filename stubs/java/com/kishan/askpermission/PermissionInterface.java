/*
 * Stand-in for the com.kishan.askpermission library, which no registry serves: the app only names
 * this type and calls none of its members.
 */
package com.kishan.askpermission;

public interface PermissionInterface {
}
