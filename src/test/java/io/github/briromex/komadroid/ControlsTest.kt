/*
 * Robolectric tests of the camera screen controls: zoom slider, flip, dragging the small window,
 * and the orientation lock. Each test launches the app and presses a control by its button()
 * index. It then waits on a captured zoom request, a preview frame colour, a toast, or the
 * activity's requested orientation.
 */
package io.github.briromex.komadroid

import android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
import android.content.pm.ActivityInfo.SCREEN_ORIENTATION_SENSOR
import android.hardware.camera2.CaptureRequest
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.semantics.SemanticsActions.SetProgress
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipe
import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

@RunWith(AndroidJUnit4::class)
@Config(shadows = [ShadowRepeatingSession::class])
class ControlsTest : AppTest() {

    /** スライダーの倍率が背面・前面それぞれのリクエストに入る。スライダーは 3 秒で閉じてボタンに戻る */
    @Test
    fun zoomSliderSetsZoomRatio() {
        launch()
        // Button 2 opens the slider for camera "0" and button 1 for camera "1", and each pair is
        // checked in turn.
        for ((index, cameraId) in listOf(2 to "0", 1 to "1")) {
            // Waits for eight clickable nodes, so the slider from the previous pass has closed
            // back into its button.
            waitFor { composeRule.onAllNodes(hasClickAction()).fetchSemanticsNodes().size == 8 }
            button(index).performClick()
            // Sets the slider to 3 through its semantics action, so that camera's repeating
            // request must carry a zoom ratio of 3.
            composeRule.onNode(SemanticsMatcher.keyIsDefined(SetProgress)).performSemanticsAction(SetProgress) { it(3f) }
            waitFor { ShadowRepeatingSession.requests[cameraId]?.get(CaptureRequest.CONTROL_ZOOM_RATIO) == 3f }
        }
    }

    /** 反転で全体と小窓のカメラが入れ替わる */
    @Test
    fun flipSwapsCameras() {
        launch()
        val before = awaitFrame()
        button(0).performClick()
        awaitFrame { it.at(0.1, 0.9) == before.at(0.75, 0.25) && it.at(0.75, 0.25) == before.at(0.1, 0.9) }
    }

    /** 移動モードの間だけ、ドラッグで小窓が動く */
    @Test
    fun dragMovesWindowOnlyInMoveMode() {
        launch()
        val drag = { composeRule.onRoot().performTouchInput { swipe(Offset(centerX, 90f), Offset(centerX - 200f, 90f)) } }
        drag()
        awaitFrame()
        // Before move mode, the point at (0.85, 0.25) still shows the window camera rather than
        // the main one.
        awaitFrame().let { assert(it.at(0.85, 0.25) != it.at(0.1, 0.9)) }
        button(3).performClick()
        assert(ShadowToast.getTextOfLatestToast() == text(R.string.screen_camera_move_enable))
        drag()
        // After a 200 px drag to the left, (0.85, 0.25) shows the main camera while (0.56, 0.25)
        // does not, so the window moved left.
        awaitFrame { it.at(0.85, 0.25) == it.at(0.1, 0.9) && it.at(0.56, 0.25) != it.at(0.1, 0.9) }
    }

    /** 回転ボタンで今の向きに固定し、もう一度で解除する */
    @Test
    fun rotationButtonLocksAndUnlocks() {
        launch(withSurface = false)
        // Starts unlocked as SENSOR, locks to PORTRAIT after the first press of button 6, and
        // returns to SENSOR after the second.
        listOf(SCREEN_ORIENTATION_SENSOR, SCREEN_ORIENTATION_PORTRAIT, SCREEN_ORIENTATION_SENSOR).forEachIndexed { i, orientation ->
            if (i > 0) button(6).performClick()
            waitFor { activity.requestedOrientation == orientation }
        }
    }
}
