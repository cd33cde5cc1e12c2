// メーカー製 OpenGL レンダラーの代用品（本物のライブラリではない）。このリポジトリが呼ぶメンバーだけを持ち、
// GL の代わりに Canvas で Surface に描く。GL は使わず、カメラのフレームも待たない。10bit テクスチャも無い（isTenBitTexture は持つだけ）。
package io.github.briromex.akaricore.graphics

import android.graphics.Color
import android.view.Surface
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.ExecutorCoroutineDispatcher
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

/**
 * 幅 [width] 高さ [height] の [surface] に、専用スレッド（GL スレッドの代わり）で描画する
 *
 * @param isTenBitTexture 10bit テクスチャを使うか。代用品には 10bit が無いので保持するだけ
 * */
class AkariGraphicsProcessor(
    private val surface: Surface,
    private val width: Int,
    private val height: Int,
    val isTenBitTexture: Boolean
) {

    /** テクスチャ ID。GL のコンテキストと同じく、このインスタンスの中で 1 から振る */
    private val textureIdCounter = AtomicInteger(1)

    /** 描画スレッド。[prepare] で作る */
    private lateinit var glDispatcher: ExecutorCoroutineDispatcher

    /** [drawLoop] の描画関数が返す値。isRequestNextFrame が false でループを抜ける */
    data class LoopContinueData(val isRequestNextFrame: Boolean, val currentFrameNanoSeconds: Long)

    /** 描画スレッドを用意する */
    suspend fun prepare() {
        glDispatcher = Executors.newSingleThreadExecutor { runnable ->
            // 破棄されなくても JVM の終了を止めないようにデーモンにする
            Thread(runnable, "AkariGraphicsProcessor").apply { isDaemon = true }
        }.asCoroutineDispatcher()
    }

    /** 新しいテクスチャ ID を払い出して [action] を呼び、その返り値を返す */
    suspend fun <T> genTextureId(action: (textureId: Int) -> T): T = withContext(glDispatcher) {
        action(textureIdCounter.getAndIncrement())
    }

    /** [draw] が isRequestNextFrame = false を返すか、キャンセルされるまで約 33ms ごとに描く */
    suspend fun drawLoop(draw: suspend (AkariGraphicsTextureRenderer) -> LoopContinueData) {
        // delay も描画スレッドで待つ（呼び出し側のディスパッチャーの時計に依らない）
        withContext(glDispatcher) {
            while (drawFrame(draw).isRequestNextFrame) {
                delay(FRAME_INTERVAL_MS)
            }
        }
    }

    /** 1 フレームだけ描く */
    suspend fun drawOneshot(draw: suspend (AkariGraphicsTextureRenderer) -> Unit) {
        drawFrame(draw)
    }

    /** 描画スレッドで [preClean] を呼んでから、描画スレッドを終わらせる */
    suspend fun destroy(preClean: (suspend () -> Unit)? = null) {
        withContext(glDispatcher) { preClean?.invoke() }
        glDispatcher.close()
    }

    /** Surface を塗りつぶしてから [draw] で描き、Surface に送る */
    private suspend fun <T> drawFrame(draw: suspend (AkariGraphicsTextureRenderer) -> T): T = withContext(glDispatcher) {
        // Robolectric の ImageReader では lockCanvas だと 0 になるので lockHardwareCanvas を使う
        val canvas = surface.lockHardwareCanvas()
        try {
            canvas.drawColor(Color.BLACK)
            draw(AkariGraphicsTextureRenderer(canvas, width, height))
        } finally {
            surface.unlockCanvasAndPost(canvas)
        }
    }

    companion object {
        /** フレームの間隔（約 30fps） */
        private const val FRAME_INTERVAL_MS = 33L
    }
}
