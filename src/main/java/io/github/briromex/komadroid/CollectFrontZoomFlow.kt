package io.github.briromex.komadroid

import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.CaptureRequest

import kotlinx.coroutines.flow.distinctUntilChanged

/**
 * フロントカメラのズーム倍率が Emit されたときに、フロントカメラへ反映する
 *
 * @param frontCameraCaptureRequest フロントカメラの CaptureRequest.Builder
 * @param frontCameraCaptureSession フロントカメラの CameraCaptureSession
 * */
suspend fun KomaDroidCameraManager.collectFrontZoomFlow(
    frontCameraCaptureRequest: CaptureRequest.Builder,
    frontCameraCaptureSession: CameraCaptureSession
) {
    // 同じ値は emit しないようにする
    FrontZoomLevelFlow(cameraZoomDataFlow)
        .distinctUntilChanged()
        .collect(FrontZoomRatioCollector(frontCameraCaptureRequest, frontCameraCaptureSession))
}
