/*
 * Stand-in of TedPermission (com.gun0912.tedpermission), which no registry here serves: the
 * listener that hears whether the permissions asked for were granted.
 */
package com.gun0912.tedpermission;

import java.util.List;

public interface PermissionListener {
    void onPermissionGranted();

    void onPermissionDenied(List<String> deniedPermissions);
}
