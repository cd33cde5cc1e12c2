/*
 * Records a video end to end: the video toggle prepares a HostMediaRecorder, the shutter starts
 * it, and the toggle stops it. The test checks the encoder settings, the orientation lock during
 * recording, that frames reach the recorder's surface, and that the file is published under
 * Movies/KomaDroid.
 */
package io.github.briromex.komadroid

import android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LOCKED
import android.content.pm.ActivityInfo.SCREEN_ORIENTATION_SENSOR
import android.media.MediaRecorder
import android.provider.MediaStore.MediaColumns.IS_PENDING
import android.provider.MediaStore.MediaColumns.RELATIVE_PATH
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.ext.junit.runners.AndroidJUnit4
import io.github.briromex.komadroid.host.HostMediaRecorder
import io.github.briromex.komadroid.host.KomaDroidHost
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.shadows.ShadowMediaRecorder

@RunWith(AndroidJUnit4::class)
class RecordVideoTest : AppTest() {

    /** 動画モードのシャッターで設定どおりに録画し（その間は回転を止める）、もう一度押すと止めて Movies/KomaDroid に公開する */
    @Test
    fun shutterRecordsAndStopsVideo() {
        val store = KomaDroidHost.registerMediaStore()
        // Cleared so the wait accepts only a recorder prepared by this test.
        HostMediaRecorder.last = null
        launch()
        button(4).performClick()
        waitFor { HostMediaRecorder.last != null }
        val recorder = HostMediaRecorder.last!!
        button(5).performClick()
        waitFor { recorder.state == ShadowMediaRecorder.STATE_RECORDING }
        // Expects H.264 at 6,000,000 bit/s, 30 fps and 1080 by 1920, a portrait frame.
        assert(recorder.videoEncoder == MediaRecorder.VideoEncoder.H264 && recorder.videoEncodingBitRate == 6_000_000)
        assert(recorder.videoFrameRate == 30 && recorder.videoWidth == 1080 && recorder.videoHeight == 1920)
        composeRule.onNodeWithText(text(R.string.screen_camera_video)).assertDoesNotExist()
        waitFor { activity.requestedOrientation == SCREEN_ORIENTATION_LOCKED }
        // An image can be acquired only once a frame was drawn into the recorder's surface.
        // Closing each image keeps the two-image reader from running out of buffers.
        waitFor { recorder.frames.acquireLatestImage()?.apply { close() } != null }
        button(4).performClick()
        // IS_PENDING of 0 marks the row as published.
        waitFor { store.rows.values.any { it.getAsString(RELATIVE_PATH) == "Movies/KomaDroid" && it.getAsInteger(IS_PENDING) == 0 } }
        assert(recorder.state != ShadowMediaRecorder.STATE_RECORDING)
        composeRule.onNodeWithText(text(R.string.screen_camera_video)).assertIsDisplayed()
        waitFor { activity.requestedOrientation == SCREEN_ORIENTATION_SENSOR }
    }
}
