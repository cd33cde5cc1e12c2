/*
 * Route strings for each navigation destination used by the NavHost.
 */
package io.github.briromex.komadroid.ui.screen

enum class MainScreenNavigation(val path: String) {
    PermissionScreen("permission"),
    CameraScreen("camera"),

    LicenseScreen("license"),
}
