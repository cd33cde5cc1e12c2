/*
 * Robolectric tests of the first screen the app shows, driven through Compose text nodes. With
 * permissions granted, the camera screen and its buttons appear; without them, a permission screen
 * appears. answerPermissionRequest presses the grant button, checks that the request asks for
 * camera and microphone, and feeds one uniform result back through onRequestPermissionsResult.
 */
package io.github.briromex.komadroid

import android.Manifest
import android.content.pm.PackageManager
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.ext.junit.runners.AndroidJUnit4
import io.github.briromex.komadroid.host.KomaDroidHost
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf

@RunWith(AndroidJUnit4::class)
class MainScreenTest : AppTest() {

    /** 権限があればカメラ画面から始まり、シャッターと設定ボタンがある */
    @Test
    fun startsOnCameraScreenWithPermissions() {
        launch(withSurface = false)
        composeRule.onNodeWithText(text(R.string.screen_camera_picture)).assertIsDisplayed()
        button(5).assertIsDisplayed()
        button(7).performClick()
        composeRule.onNodeWithText(text(R.string.screen_camera_setting_bottomsheet_camera_title)).assertIsDisplayed()
    }

    /** 権限が無ければ権限画面。許可されたらカメラ画面へ、拒否されたらそのまま */
    @Test
    fun permissionScreenAsksThenOpensCameraScreen() {
        launch(withPermission = false, withSurface = false)
        composeRule.onNodeWithText(text(R.string.screen_permission_title)).assertIsDisplayed()
        // A denial leaves the permission screen in place.
        answerPermissionRequest(granted = false)
        composeRule.onNodeWithText(text(R.string.screen_permission_title)).assertIsDisplayed()
        // Granted in the shadow application first, so the granted result agrees with the
        // permission state the app can query.
        KomaDroidHost.grantPermissions(application)
        answerPermissionRequest(granted = true)
        composeRule.onNodeWithText(text(R.string.screen_camera_picture)).assertIsDisplayed()
        // Back from the camera screen finishes the activity instead of returning to the permission
        // screen.
        activity.onBackPressedDispatcher.onBackPressed()
        composeRule.waitForIdle()
        assert(activity.isFinishing)
    }

    /** 許可ボタンを押し、出てきた権限リクエストに答える */
    private fun answerPermissionRequest(granted: Boolean) {
        composeRule.onNodeWithText(text(R.string.screen_permission_grant_button)).performClick()
        val request = shadowOf(activity).lastRequestedPermission
        assert(request.requestedPermissions.toSet() == setOf(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO))
        val result = if (granted) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED
        // Every requested permission gets the same result, in an array sized to the request.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, IntArray(request.requestedPermissions.size) { result })
        composeRule.waitForIdle()
    }
}
