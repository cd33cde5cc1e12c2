/*
 * Walks the other tab of the settings sheet. It checks the shown version string, that the
 * source-code entry starts an ACTION_VIEW intent, and that every LicenseList entry can be scrolled
 * into view before back returns to the camera screen.
 */
package io.github.briromex.komadroid

import android.content.Intent
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.test.ext.junit.runners.AndroidJUnit4
import io.github.briromex.komadroid.R.string.*
import io.github.briromex.komadroid.ui.screen.setting.LicenseList
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf

@RunWith(AndroidJUnit4::class)
class OtherSettingTest : AppTest() {

    /** その他タブ：バージョンは 1.0.0、ソースコードはブラウザで開き、ライセンスは一覧を出して戻るとカメラ画面 */
    @Test
    fun otherTabShowsVersionLinkAndLicenses() {
        launch()
        awaitFrame()
        button(7).performClick()
        click(screen_camera_setting_bottomsheet_other_title)
        composeRule.onNodeWithText("1.0.0").assertExists()
        click(screen_camera_setting_bottomsheet_other_source_code_title)
        assert(shadowOf(activity).nextStartedActivity.action == Intent.ACTION_VIEW)
        click(screen_camera_setting_bottomsheet_other_license_title)
        // performScrollToNode fails when no node has the name, so this proves every license is
        // listed.
        LicenseList.forEach { composeRule.onNode(hasScrollAction()).performScrollToNode(hasText(it.name)) }
        activity.onBackPressedDispatcher.onBackPressed()
        composeRule.onNodeWithText(text(screen_camera_picture)).assertIsDisplayed()
    }

    /**
     * Clicks the node whose text is the given string resource.
     */
    private fun click(resId: Int) = composeRule.onNodeWithText(text(resId)).performClick()
}
