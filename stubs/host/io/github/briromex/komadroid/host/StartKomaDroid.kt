/*
 * 起動コマンド：Robolectric をホストにしてアプリを起動し、画面を PNG に保存する。
 * mvn -q test -Dtest=StartKomaDroid で動かす。スマートフォンと同じ xxhdpi で描く。
 */
package io.github.briromex.komadroid.host

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import io.github.briromex.komadroid.MainActivity
import java.io.File
import java.time.Duration
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "xxhdpi")
class StartKomaDroid {

    /** カメラを登録して起動し、しばらく動かしてから画面を保存する */
    @Test
    fun start() {
        val application = ApplicationProvider.getApplicationContext<android.app.Application>()
        KomaDroidHost.registerCameras(application)
        KomaDroidHost.grantPermissions(application)
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        runFor(Duration.ofSeconds(1))
        val holder = KomaDroidHost.createPreviewSurface(activity)
        runFor(Duration.ofSeconds(2))
        // 実機なら合成器が SurfaceView の位置にプレビューを重ねる。ここでは SurfaceView の前景にして画面と一緒に描く
        val decorView = activity.window.decorView
        holder.latestFrame()?.let { frame -> KomaDroidHost.findSurfaceView(decorView)!!.foreground = BitmapDrawable(activity.resources, frame) }
        val screen = Bitmap.createBitmap(decorView.width, decorView.height, Bitmap.Config.ARGB_8888)
        decorView.draw(Canvas(screen))
        val file = File("target/komadroid-screen.png").absoluteFile
        file.outputStream().use { screen.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("KomaDroid screen saved: $file")
    }

    /** メインスレッドと描画スレッドを実時間で動かす */
    private fun runFor(duration: Duration) {
        val end = System.nanoTime() + duration.toNanos()
        while (System.nanoTime() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16))
            Thread.sleep(16)
        }
    }
}
