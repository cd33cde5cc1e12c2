package io.github.briromex.komadroid.tool

import android.hardware.camera2.CameraDevice

/** カメラの状態 */
sealed class CameraDeviceState {

    /**
     * カメラが開いた
     *
     * @param cameraDevice 開いたカメラ
     */
    data class Open(val cameraDevice: CameraDevice) : CameraDeviceState()

    /** カメラが閉じている */
    data object Closed : CameraDeviceState()

    /** カメラを開けなかった、または切断・エラーで使えなくなった */
    data object Error : CameraDeviceState()
}
