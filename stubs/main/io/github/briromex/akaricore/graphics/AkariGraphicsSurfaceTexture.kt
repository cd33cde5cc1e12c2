// メーカー製 OpenGL レンダラーの代用品（本物のライブラリではない）。SurfaceTexture はカメラの出力先になるだけで、
// 描画は Canvas でテクスチャごとの単色を塗る。GL コンテキストは無く、カメラのフレームも待たない。
package io.github.briromex.akaricore.graphics

import android.graphics.SurfaceTexture

/**
 * カメラの映像を受ける SurfaceTexture
 *
 * @param textureId [AkariGraphicsProcessor.genTextureId] で払い出した ID
 * */
class AkariGraphicsSurfaceTexture(val textureId: Int) {

    /** カメラの出力先。Surface(surfaceTexture) で使う。GL が無いので切り離した状態で作る */
    val surfaceTexture = SurfaceTexture(false)

    /** このテクスチャを描くときの色。連続する ID は違う色になる */
    val color: Int = PALETTE[textureId.mod(PALETTE.size)]

    /** GL に接続されているか。描画で true、[detachGl] で false になる */
    internal var isAttachedGl = false

    /** カメラから受け取る映像のサイズを設定する */
    fun setTextureSize(width: Int, height: Int) {
        surfaceTexture.setDefaultBufferSize(width, height)
    }

    /** 今の [AkariGraphicsProcessor] から切り離す。次に描画したときに接続し直す */
    fun detachGl() {
        isAttachedGl = false
    }

    /** SurfaceTexture を解放する */
    fun destroy() {
        surfaceTexture.release()
    }

    companion object {
        /** 不透明で赤と青が同じ色（Robolectric の読み出しでは赤と青が入れ替わるため） */
        private val PALETTE = intArrayOf(0xFF20C020.toInt(), 0xFFC040C0.toInt())
    }
}
