/*
 * Gives Robolectric tests a shared way to start MainActivity against host-provided cameras and
 * permissions, wait for conditions and read preview frames. launch must run first, because it sets
 * activity and, when withSurface is true, holder. awaitFrame and text depend on those lateinit
 * fields, and awaitFrame builds on waitFor.
 */
package io.github.briromex.komadroid

import android.app.Application
import android.graphics.Bitmap
import android.os.Looper
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import io.github.briromex.komadroid.host.KomaDroidHost
import io.github.briromex.komadroid.host.PreviewSurfaceHolder
import java.time.Duration
import org.junit.Rule
import org.robolectric.Shadows.shadowOf

/** アプリを MainActivity から起動するテストの共通部分。カメラと権限はホストとして用意する */
abstract class AppTest {

    /**
     * createEmptyComposeRule starts no activity of its own, so launch starts MainActivity through
     * ActivityScenario.
     */
    @get:Rule
    val composeRule = createEmptyComposeRule()
    val application: Application = ApplicationProvider.getApplicationContext()
    lateinit var activity: MainActivity
    lateinit var holder: PreviewSurfaceHolder

    /** カメラを登録して起動する。withSurface ならプレビューの Surface も作る */
    fun launch(withPermission: Boolean = true, withFrontCamera: Boolean = true, withSurface: Boolean = true) {
        // Cameras and permissions are set up before the activity launches. The preview surface is
        // created only after composeRule.waitForIdle, once onActivity has set activity.
        KomaDroidHost.registerCameras(application, withFrontCamera)
        if (withPermission) KomaDroidHost.grantPermissions(application)
        ActivityScenario.launch(MainActivity::class.java).onActivity { activity = it }
        composeRule.waitForIdle()
        if (withSurface) holder = KomaDroidHost.createPreviewSurface(activity)
    }

    /** 条件が揃うまで待つ。メインスレッドも進める（描画は別スレッドで実時間に進む） */
    fun waitFor(condition: () -> Boolean) = composeRule.waitUntil(10_000) {
        // Each failed check advances the Robolectric main looper by 20 ms and also sleeps 20 ms of
        // real time, so main-thread work and off-thread rendering both move forward before the
        // next poll. waitUntil gives up with a timeout after 10,000 ms.
        condition().also {
            if (!it) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
                Thread.sleep(20)
            }
        }
    }

    /** 条件に合うプレビューのフレームが届くまで待って返す */
    fun awaitFrame(condition: (Bitmap) -> Boolean = { true }): Bitmap {
        var frame: Bitmap? = null
        // The matching frame is saved inside the condition itself, so the !! below runs only after
        // waitFor has seen a non-null frame.
        waitFor { holder.latestFrame()?.takeIf(condition)?.also { frame = it } != null }
        return frame!!
    }

    /** 押せる部品を、縦画面で並ぶ順に。0 反転、1 前面ズーム、2 背面ズーム、3 移動、4 モード、5 シャッター、6 回転、7 設定 */
    fun button(index: Int): SemanticsNodeInteraction = composeRule.onAllNodes(hasClickAction())[index]

    /** フレームの幅・高さに対する割合 (x, y) の位置の色 */
    fun Bitmap.at(x: Double, y: Double) = getPixel((x * width).toInt(), (y * height).toInt())

    fun text(resId: Int) = activity.getString(resId)
}
