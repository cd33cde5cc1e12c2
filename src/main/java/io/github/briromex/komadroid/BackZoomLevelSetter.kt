/*
 * Keeps the back camera's zoom in step with the manager's zoom data. It narrows that data to
 * back-camera floats, drops repeats and applies each new value to the repeating request.
 */
package io.github.briromex.komadroid

import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.CaptureRequest

import kotlinx.coroutines.flow.distinctUntilChanged

/**
 * バックカメラのズームレベルをセットする。
 *
 * @param manager [KomaDroidCameraManager]
 * @param backCameraCaptureRequest 背面カメラの[CaptureRequest.Builder]
 * @param backCameraCaptureSession 背面カメラの[CameraCaptureSession]
 */
class BackZoomLevelSetter(
    private val manager: KomaDroidCameraManager,
    private val backCameraCaptureRequest: CaptureRequest.Builder,
    private val backCameraCaptureSession: CameraCaptureSession
) {

    /** 動かす */
    suspend fun start() {
        // Suspends while the source flow is active, and cancelling the coroutine stops the
        // updates.
        manager
            .cameraZoomDataFlow
            .let { BackZoomLevelFlow(it) }
            .distinctUntilChanged()
            .collect(BackZoomRatioCollector(backCameraCaptureRequest, backCameraCaptureSession))
    }

}
