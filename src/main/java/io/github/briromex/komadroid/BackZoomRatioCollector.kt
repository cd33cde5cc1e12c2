/*
 * Applies each received zoom ratio to the back camera's repeating request.
 */
package io.github.briromex.komadroid

import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.CaptureRequest

import kotlinx.coroutines.flow.FlowCollector

/**
 * バックカメラのズームレベルを変更しに行く
 *
 * @param backCameraCaptureRequest 背面カメラの[CaptureRequest.Builder]
 * @param backCameraCaptureSession 背面カメラの[CameraCaptureSession]
 */
internal class BackZoomRatioCollector(
    private val backCameraCaptureRequest: CaptureRequest.Builder,
    private val backCameraCaptureSession: CameraCaptureSession
) : FlowCollector<Float> {

    override suspend fun emit(value: Float) {
        // 背面カメラのズームレベルを変える
        backCameraCaptureRequest.set(CaptureRequest.CONTROL_ZOOM_RATIO, value)
        // The builder is changed in place, so later builds keep this ratio. The rebuilt repeating
        // request replaces the previous one and has no callback or handler.
        backCameraCaptureSession.setRepeatingRequest(backCameraCaptureRequest.build(), null, null)
    }

}
