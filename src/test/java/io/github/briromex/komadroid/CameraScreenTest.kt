/*
 * Robolectric tests of the camera preview. They run with ShadowRepeatingSession so each camera's
 * last repeating request can be read, and they sample colours from preview frames. The first test
 * checks that both cameras stream into one composite, that the video toggle rebuilds both sessions
 * and prepares a recorder, and that a disconnect raises the open-error dialog. The other tests
 * cover losing and recreating the surface, and a device with no front camera.
 */
package io.github.briromex.komadroid

import android.graphics.Color
import android.hardware.camera2.CameraManager
import android.os.Looper
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.ext.junit.runners.AndroidJUnit4
import io.github.briromex.komadroid.host.HostMediaRecorder
import io.github.briromex.komadroid.host.KomaDroidHost
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowMediaRecorder
import org.robolectric.shadows.ShadowSurfaceView

@RunWith(AndroidJUnit4::class)
@Config(shadows = [ShadowRepeatingSession::class])
class CameraScreenTest : AppTest() {

    /** 両カメラのセッションと、全体に片方・右上の小窓にもう片方の合成。動画モードでプレビューを作り直す。切断でエラー */
    @Test
    fun previewCompositesBothCamerasAndSwitchesToVideo() {
        KomaDroidHost.registerMediaStore()
        // last and requests are static and outlive earlier tests, so both are reset before launch.
        HostMediaRecorder.last = null
        ShadowRepeatingSession.requests.clear()
        launch()
        waitFor { ShadowRepeatingSession.requests.keys == setOf("0", "1") }
        val frame = awaitFrame()
        val main = frame.at(0.1, 0.9)
        val window = frame.at(0.75, 0.25)
        // The two colours must differ and neither may be black, which shows that both cameras
        // drew.
        assert(main != window && Color.BLACK !in setOf(main, window))
        // Points just outside the window on each side show the main camera: x 0.55 and 0.95 at y
        // 0.25, and y 0.05 and 0.45 at x 0.75. So the window lies inside x 0.55 to 0.95 and y 0.05
        // to 0.45.
        assert(listOf(0.55 to 0.25, 0.95 to 0.25, 0.75 to 0.05, 0.75 to 0.45).all { (x, y) -> frame.at(x, y) == main })
        // Points near opposite corners, (0.62, 0.12) and (0.88, 0.38), show the window camera.
        assert(frame.at(0.62, 0.12) == window && frame.at(0.88, 0.38) == window)
        // Cleared so the wait sees only requests sent after the toggle.
        ShadowRepeatingSession.requests.clear()
        button(4).performClick()
        waitFor { ShadowRepeatingSession.requests.size == 2 && HostMediaRecorder.last?.state == ShadowMediaRecorder.STATE_PREPARED }
        awaitFrame { it.at(0.75, 0.25) == window }
        shadowOf(activity.getSystemService(CameraManager::class.java)).triggerDisconnect()
        waitFor { composeRule.onAllNodesWithText(text(R.string.dialog_error_camera_open)).fetchSemanticsNodes().size == 1 }
    }

    /** ホームに出て（Surface 破棄）戻ると、カメラより先に Surface が作られても両カメラのセッションとプレビューがエラー無しで戻る */
    @Test
    fun previewReturnsAfterLeavingAndComingBack() {
        KomaDroidHost.registerCameras(application)
        KomaDroidHost.grantPermissions(application)
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        activity = controller.get()
        composeRule.waitForIdle()
        holder = KomaDroidHost.createPreviewSurface(activity)
        awaitFrame()
        controller.pause().stop()
        // Tells the SurfaceView's callbacks that the surface is gone, as the OS does when the app
        // leaves the screen.
        val callbacks = Shadow.extract<ShadowSurfaceView>(KomaDroidHost.findSurfaceView(activity.window.decorView)).fakeSurfaceHolder.callbacks
        callbacks.forEach { it.surfaceDestroyed(holder) }
        shadowOf(Looper.getMainLooper()).idle()
        ShadowRepeatingSession.requests.clear()
        controller.start()
        holder = KomaDroidHost.createPreviewSurface(activity)
        controller.resume()
        // 実機のようにメインスレッドの処理に時間がかかる間も描画スレッドは進む：1 件ずつ進めて間を空ける
        repeat(40) {
            shadowOf(Looper.getMainLooper()).runOneTask()
            Thread.sleep(5)
        }
        waitFor { ShadowRepeatingSession.requests.keys == setOf("0", "1") }
        awaitFrame()
        assert(composeRule.onAllNodes(isDialog()).fetchSemanticsNodes().isEmpty())
    }

    /** 前面カメラが無ければエラーが出て、OK で閉じる */
    @Test
    fun missingFrontCameraShowsErrorDialog() {
        launch(withFrontCamera = false)
        val message = composeRule.onNodeWithText(text(R.string.dialog_error_camera_open))
        message.assertIsDisplayed()
        composeRule.onNodeWithText(text(android.R.string.ok)).performClick()
        message.assertDoesNotExist()
    }
}
