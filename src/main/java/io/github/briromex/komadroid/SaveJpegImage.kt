/*
 * Copies the latest ImageReader image into an ARGB_8888 bitmap, crops it to the
 * orientation-dependent resolution, and stores it as a JPEG under Pictures/KomaDroid through
 * MediaStore.
 */
package io.github.briromex.komadroid

import android.graphics.Bitmap
import android.media.ImageReader
import android.os.Environment
import android.provider.MediaStore

import androidx.core.content.contentValuesOf

import io.github.briromex.komadroid.tool.CameraSettingData

/**
 * ImageReader から画像を取り出して、JPEG で保存する
 * */
suspend fun KomaDroidCameraManager.saveJpegImage(imageReader: ImageReader, cameraSettingData: CameraSettingData) {
    // 画像を保存する
    val image = imageReader.acquireLatestImage()
    val byteBuffer = image.planes[0].buffer
    val pixelStride = image.planes[0].pixelStride
    val rowStride = image.planes[0].rowStride
    // Extra bytes per row, for example rowStride 4096 - 4 × 1000 = 96.
    val rowPadding = rowStride - pixelStride * image.width
    // Widening by 96 / 4 = 24 pixels (1024 in total) makes each bitmap row match rowStride, so
    // copyPixelsFromBuffer places rows correctly.
    val bitmap = Bitmap.createBitmap(
        image.width + rowPadding / pixelStride,
        image.height,
        Bitmap.Config.ARGB_8888
    ).apply { copyPixelsFromBuffer(byteBuffer) }
    // 行の余白を取り除き、端末の向きに合わせた解像度で切り抜く
    val (cutWidth, cutHeight) = getOrientatedResolution(cameraSettingData)
    // The crop starts at the origin, which drops the padding columns on the right.
    val sixteenNineCutBitmap = Bitmap.createBitmap(bitmap, 0, 0, cutWidth, cutHeight)
    bitmap.recycle()
    // 適当に保存。保存できなくても、Image と Bitmap は finally で必ず解放する
    try {
        context.contentResolver.apply {
            val contentValues = contentValuesOf(
                MediaStore.MediaColumns.DISPLAY_NAME to "${System.currentTimeMillis()}.jpg",
                MediaStore.MediaColumns.RELATIVE_PATH to "${Environment.DIRECTORY_PICTURES}/KomaDroid"
            )
            // If insert returns null, the function returns early, and the finally block still
            // frees the bitmap and the image.
            val uri = insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues)
                ?: return
            openOutputStream(uri)?.use {
                sixteenNineCutBitmap.compress(Bitmap.CompressFormat.JPEG, 100, it)
            }
        }
    } finally {
        sixteenNineCutBitmap.recycle()
        // Closing the image frees its slot in the ImageReader.
        image.close()
    }
}
