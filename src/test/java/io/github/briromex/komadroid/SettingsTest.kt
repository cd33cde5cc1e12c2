/*
 * Changes settings through the bottom sheet and checks that they are both stored and applied:
 * back-camera resolution 2160p, 60 fps and a typed bitrate, then a reset. awaitSetting polls the
 * DataStore and the preview buffer size together until both match.
 */
package io.github.briromex.komadroid

import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import androidx.test.espresso.Espresso.pressBack
import androidx.test.ext.junit.runners.AndroidJUnit4
import io.github.briromex.komadroid.R.string.*
import io.github.briromex.komadroid.tool.CameraSettingData
import io.github.briromex.komadroid.tool.CameraSettingData.Companion.DEFAULT_SETTING
import io.github.briromex.komadroid.tool.DataStoreTool
import kotlinx.coroutines.runBlocking
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class SettingsTest : AppTest() {

    /** 背面の解像度と動画設定を変えて閉じると保存されプレビューも変わる。数字でないビットレートは無視。リセットで初期値 */
    @Test
    fun settingsAreSavedAppliedAndReset() {
        launch()
        awaitFrame()
        button(7).performClick()
        click(screen_camera_setting_bottomsheet_camera_back_camera_resolution_title)
        click(screen_camera_setting_bottomsheet_camera_resolution_2160p)
        click(screen_camera_setting_bottomsheet_video_title)
        click(screen_camera_setting_bottomsheet_video_fps_title)
        click(screen_camera_setting_bottomsheet_video_fps_60)
        val bitrate = composeRule.onNode(hasSetTextAction())
        // 8000000 is entered first. The empty and "1a" entries that follow are ignored, so
        // 8,000,000 is what gets saved.
        listOf("8000000", "", "1a").forEach { bitrate.performTextReplacement(it) }
        pressBack()
        // For 2160p the portrait buffer must be 2160 wide and 2160 * 16 / 9 = 3840 high; after the
        // reset, 1080 gives 1920.
        awaitSetting(DEFAULT_SETTING.copy(backCameraResolution = CameraSettingData.Resolution.RESOLUTION_2160P, videoFps = 60, videoBitrate = 8_000_000), 2160)
        button(7).performClick()
        click(screen_camera_setting_bottomsheet_camera_reset_title)
        pressBack()
        awaitSetting(DEFAULT_SETTING, 1080)
    }

    private fun click(resId: Int) = composeRule.onNodeWithText(text(resId)).performClick()

    /** 保存された設定と縦画面のプレビューの大きさが揃うまで待つ */
    private fun awaitSetting(setting: CameraSettingData, width: Int) = waitFor {
        // runBlocking reads the stored setting synchronously inside each poll, and the height uses
        // integer arithmetic.
        runBlocking { DataStoreTool.readData(application) } == setting && holder.width == width && holder.height == width * 16 / 9
    }
}
