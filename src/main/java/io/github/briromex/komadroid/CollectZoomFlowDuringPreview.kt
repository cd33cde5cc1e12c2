package io.github.briromex.komadroid

import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.CaptureRequest

/**
 * プレビュー中に、ズーム倍率の Flow を collect してカメラに反映する
 *
 * @param backCameraCaptureSession バックカメラの CameraCaptureSession
 * @param backCameraCaptureRequest バックカメラの CaptureRequest.Builder
 * @param frontCameraCaptureSession フロントカメラの CameraCaptureSession
 * @param frontCameraCaptureRequest フロントカメラの CaptureRequest.Builder
 * */
suspend fun KomaDroidCameraManager.collectZoomFlowDuringPreview(
    backCameraCaptureSession: CameraCaptureSession,
    backCameraCaptureRequest: CaptureRequest.Builder,
    frontCameraCaptureSession: CameraCaptureSession,
    frontCameraCaptureRequest: CaptureRequest.Builder
) {
    // ズーム倍率が流れてくるたびにズームを設定する
    collectZoomFlowAndSetZoomLevel(backCameraCaptureSession, backCameraCaptureRequest, frontCameraCaptureSession, frontCameraCaptureRequest)
}
