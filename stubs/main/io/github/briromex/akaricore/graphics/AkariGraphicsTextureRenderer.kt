// メーカー製 OpenGL レンダラーの代用品（本物のライブラリではない）。GL の代わりに Canvas に、
// テクスチャの色で矩形を塗る。カメラの映像は描かず、カメラのフレームも待たない。
package io.github.briromex.akaricore.graphics

import android.graphics.Canvas
import android.graphics.Paint
import android.opengl.Matrix

/** [AkariGraphicsProcessor] の 1 フレームで、幅 [width] 高さ [height] の [canvas] にテクスチャを描く */
class AkariGraphicsTextureRenderer internal constructor(
    private val canvas: Canvas,
    private val width: Int,
    private val height: Int
) {

    private val paint = Paint()

    /**
     * テクスチャを画面全体（クリップ座標 -1..1）に描く
     *
     * @param akariSurfaceTexture 描くテクスチャ。その色で塗る
     * @param isAwaitTextureUpdate 代用品はカメラのフレームを待たないので使わない
     * @param onTransform 単位行列で渡される 4x4 の MVP 行列（列優先）を変更する
     * */
    fun drawSurfaceTexture(
        akariSurfaceTexture: AkariGraphicsSurfaceTexture,
        isAwaitTextureUpdate: Boolean = false,
        onTransform: ((mvpMatrix: FloatArray) -> Unit)? = null
    ) {
        val mvpMatrix = FloatArray(16)
        Matrix.setIdentityM(mvpMatrix, 0)
        onTransform?.invoke(mvpMatrix)
        // 左下と右上の角を変換してピクセルにする
        val (x1, y1) = toPixel(mvpMatrix, -1f, -1f)
        val (x2, y2) = toPixel(mvpMatrix, 1f, 1f)
        akariSurfaceTexture.isAttachedGl = true
        paint.color = akariSurfaceTexture.color
        canvas.drawRect(minOf(x1, x2), minOf(y1, y2), maxOf(x1, x2), maxOf(y1, y2), paint)
    }

    /** クリップ座標の点を変換してピクセル座標にする。クリップ座標は y が上向き */
    private fun toPixel(mvpMatrix: FloatArray, x: Float, y: Float): Pair<Float, Float> {
        val result = FloatArray(4)
        Matrix.multiplyMV(result, 0, mvpMatrix, 0, floatArrayOf(x, y, 0f, 1f), 0)
        val ndcX = result[0] / result[3]
        val ndcY = result[1] / result[3]
        return Pair((ndcX + 1f) / 2f * width, (1f - ndcY) / 2f * height)
    }
}
