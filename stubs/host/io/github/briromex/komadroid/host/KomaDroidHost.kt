/*
 * ホスト側（Robolectric）の役目だけを受け持つ置き換え。アプリ本体ではない。
 * 実機ならカメラサービスと SurfaceView の Surface は OS が用意するが、Robolectric には無いので、
 * 起動コマンドとテストはここでカメラを登録し、権限を与え、プレビューの Surface を作る。
 */
package io.github.briromex.komadroid.host

import android.Manifest
import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.PixelFormat
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import android.media.Image
import android.media.ImageReader
import android.util.Range
import android.view.Surface
import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup
import android.app.Application
import android.provider.MediaStore
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowCameraCharacteristics
import org.robolectric.shadows.ShadowCameraManager
import org.robolectric.shadows.ShadowSurfaceView

/** カメラ・権限・プレビュー Surface を用意する */
object KomaDroidHost {

    /** 背面カメラの ID */
    const val BACK_CAMERA_ID = "0"

    /** 前面カメラの ID */
    const val FRONT_CAMERA_ID = "1"

    /** カメラサービスにカメラを登録する。前面カメラは無しにもできる */
    fun registerCameras(context: Context, withFrontCamera: Boolean = true) {
        val cameraManager = Shadow.extract<ShadowCameraManager>(context.getSystemService(CameraManager::class.java))
        cameraManager.addCamera(BACK_CAMERA_ID, characteristics(CameraCharacteristics.LENS_FACING_BACK, Range(1f, 10f)))
        if (withFrontCamera) {
            cameraManager.addCamera(FRONT_CAMERA_ID, characteristics(CameraCharacteristics.LENS_FACING_FRONT, Range(1f, 4f)))
        }
    }

    private fun characteristics(lensFacing: Int, zoomRange: Range<Float>): CameraCharacteristics {
        val characteristics = ShadowCameraCharacteristics.newCameraCharacteristics()
        Shadow.extract<ShadowCameraCharacteristics>(characteristics).apply {
            set(CameraCharacteristics.LENS_FACING, lensFacing)
            set(CameraCharacteristics.CONTROL_ZOOM_RATIO_RANGE, zoomRange)
        }
        return characteristics
    }

    /** カメラとマイクの権限を与える */
    fun grantPermissions(application: Application) {
        shadowOf(application).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
    }

    /** 画面の SurfaceView を探して、Surface が作られたことを伝える。作った Surface を返す */
    fun createPreviewSurface(activity: Activity): PreviewSurfaceHolder {
        val surfaceView = findSurfaceView(activity.window.decorView)!!
        val holder = PreviewSurfaceHolder(surfaceView.width, surfaceView.height)
        val fakeHolder = (Shadow.extract<ShadowSurfaceView>(surfaceView)).fakeSurfaceHolder
        fakeHolder.callbacks.forEach { it.surfaceCreated(holder) }
        fakeHolder.callbacks.forEach { it.surfaceChanged(holder, PixelFormat.RGBA_8888, holder.width, holder.height) }
        return holder
    }

    /** MediaStore のプロバイダーを登録して返す */
    fun registerMediaStore(): HostMediaStore = Robolectric.setupContentProvider(HostMediaStore::class.java, MediaStore.AUTHORITY)

    /** SurfaceView を探す */
    fun findSurfaceView(view: View): SurfaceView? = when (view) {
        is SurfaceView -> view
        is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { findSurfaceView(view.getChildAt(it)) }
        else -> null
    }
}

/**
 * ImageReader の Surface を持つ SurfaceHolder。setFixedSize で実機と同じようにバッファの大きさが変わる
 *
 * @param width 最初の幅
 * @param height 最初の高さ
 */
class PreviewSurfaceHolder(width: Int, height: Int) : ShadowSurfaceView.FakeSurfaceHolder() {

    /** 今の Surface を持つ ImageReader */
    var imageReader: ImageReader = newImageReader(width, height)
        private set

    /** バッファの幅 */
    val width get() = imageReader.width

    /** バッファの高さ */
    val height get() = imageReader.height

    private fun newImageReader(width: Int, height: Int) = ImageReader.newInstance(maxOf(width, 1), maxOf(height, 1), PixelFormat.RGBA_8888, 3)

    /**
     * A size change swaps in a new ImageReader and so a new Surface object. The platform
     * SurfaceView holder keeps returning the same Surface object and only resizes its buffers.
     */
    override fun setFixedSize(width: Int, height: Int) {
        if (width != imageReader.width || height != imageReader.height) {
            imageReader = newImageReader(width, height)
        }
    }

    override fun getSurface(): Surface = imageReader.surface

    /**
     * 最後に描画されたフレーム。まだ無ければ null。バイトは B,G,R,A の順で届く。
     * Robolectric の Image は描画中のバッファをそのまま見せるので、続けて 2 回同じ内容を読めるまで読み直す
     */
    fun latestFrame(): Bitmap? {
        val image = imageReader.acquireLatestImage() ?: return null
        var frame = image.copyToBitmap()
        while (true) {
            Thread.sleep(5)
            val again = image.copyToBitmap()
            if (again.sameAs(frame)) break
            frame = again
        }
        image.close()
        return Bitmap.createBitmap(frame, 0, 0, imageReader.width, imageReader.height)
    }

    private fun Image.copyToBitmap(): Bitmap {
        val plane = planes[0]
        return Bitmap.createBitmap(plane.rowStride / plane.pixelStride, height, Bitmap.Config.ARGB_8888)
            .apply { copyPixelsFromBuffer(plane.buffer.rewind()) }
    }
}
