/*
 * Builds the app's navigation host. It picks the first screen from the current permission state,
 * then registers the permission, camera and license destinations under the paths from
 * MainScreenNavigation. The permission screen moves on to the camera and removes itself from the
 * back stack, while the camera screen can open any destination it names.
 */
package io.github.briromex.komadroid.ui.screen

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.navigation.NavGraphBuilder
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController

import io.github.briromex.komadroid.PermissionTool

@Composable
fun MainScreen() {
    // The context is used only to query the permission state.
    val context = LocalContext.current
    val navHostController = rememberNavController()

    // 必要な権限がある場合は CameraScreen を
    // なさそうな場合は PermissionScreen から開始する
    val startDestination = if (PermissionTool.isGrantedPermission(context)) {
        MainScreenNavigation.CameraScreen
    } else {
        MainScreenNavigation.PermissionScreen
    }

    // NavHost で画面遷移する
    val navGraphBuilder: NavGraphBuilder.() -> Unit = remember(navHostController) {
        {
            // The graph lambda is remembered per controller, so recomposition does not rebuild it.
            composable(MainScreenNavigation.PermissionScreen.path) {
                PermissionScreen(
                    onPermissionGranted = {
                        navHostController.navigate(MainScreenNavigation.CameraScreen.path) {
                            // PermissionScreen へ戻ってこないように
                            popUpTo(MainScreenNavigation.PermissionScreen.path) {
                                // Inclusive also pops the permission entry itself, so Back from
                                // the camera leaves the app instead of asking again.
                                inclusive = true
                            }
                        }
                    }
                )
            }
            composable(MainScreenNavigation.CameraScreen.path) {
                // A plain navigate keeps the camera on the back stack, so Back from the license
                // screen returns here.
                CameraScreen(onNavigation = {
                    navHostController.navigate(it.path)
                })
            }
            composable(
                route = MainScreenNavigation.LicenseScreen.path,
                content = { LicenseScreen() },
            )
        }
    }

    NavHost(
        navHostController,
        startDestination.path,
        builder = navGraphBuilder
    )

}
