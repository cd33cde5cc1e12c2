/*
 * Applies each received zoom ratio to the front camera's repeating request, in the same way as
 * BackZoomRatioCollector.
 */
package io.github.briromex.komadroid

import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.CaptureRequest

import kotlinx.coroutines.flow.FlowCollector

/**
 * フロントカメラのズームレベルを変更しに行く
 *
 * @param frontCameraCaptureRequest フロントカメラの[CaptureRequest.Builder]
 * @param frontCameraCaptureSession フロントカメラの[CameraCaptureSession]
 */
internal class FrontZoomRatioCollector(
    private val frontCameraCaptureRequest: CaptureRequest.Builder,
    private val frontCameraCaptureSession: CameraCaptureSession
) : FlowCollector<Float> {

    override suspend fun emit(value: Float) {
        // フロントカメラのズームレベルを変える
        frontCameraCaptureRequest.set(CaptureRequest.CONTROL_ZOOM_RATIO, value)
        // Changing the builder keeps this ratio for later builds. Reissuing the repeating request
        // replaces the previous one, with no capture callback or handler.
        frontCameraCaptureSession.setRepeatingRequest(frontCameraCaptureRequest.build(), null, null)
    }

}
