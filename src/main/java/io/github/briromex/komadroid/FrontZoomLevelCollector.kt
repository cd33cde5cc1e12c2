package io.github.briromex.komadroid

import kotlinx.coroutines.flow.FlowCollector

/**
 * カメラのズーム情報から、フロントカメラの zoom を取り出して Emit する
 *
 * @param collector フロントカメラの zoom を受け取る FlowCollector
 * */
class FrontZoomLevelCollector(private val collector: FlowCollector<Float>) : FlowCollector<KomaDroidCameraManager.CameraZoomData> {
    override suspend fun emit(value: KomaDroidCameraManager.CameraZoomData) {
        // Only currentFrontCameraZoom is forwarded, one downstream emit for every upstream value.
        collector.emit(value.currentFrontCameraZoom)
    }
}
