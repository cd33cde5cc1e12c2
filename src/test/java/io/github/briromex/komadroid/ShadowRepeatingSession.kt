/*
 * Robolectric shadow for the camera capture session that records the last repeating request per
 * camera device id instead of running it. Tests use it to read settings such as the zoom ratio
 * from those requests.
 */
package io.github.briromex.komadroid

import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.CaptureRequest
import android.os.Handler
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadows.ShadowCameraCaptureSessionImpl

/** 最後の繰り返しリクエストをカメラ ID ごとに覚える */
@Implements(className = "android.hardware.camera2.impl.CameraCaptureSessionImpl")
class ShadowRepeatingSession : ShadowCameraCaptureSessionImpl() {
    @RealObject
    lateinit var session: CameraCaptureSession

    @Implementation
    override fun setRepeatingRequest(request: CaptureRequest, callback: CameraCaptureSession.CaptureCallback?, handler: Handler?): Int {
        requests[session.device.id] = request
        // The sequence id returned is always 1.
        return 1
    }

    companion object {
        /** テストの初めに空にする */
        val requests = mutableMapOf<String, CaptureRequest>()
    }
}
