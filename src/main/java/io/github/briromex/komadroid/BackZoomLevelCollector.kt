/*
 * Forwards only the back-camera zoom value of each incoming zoom data item.
 */
package io.github.briromex.komadroid

import kotlinx.coroutines.flow.FlowCollector

/**
 * [BackZoomLevelFlow]で使う
 *
 * 背面カメラのズームレベルだけ抜き出す
 */
internal class BackZoomLevelCollector(private val collector: FlowCollector<Float>) : FlowCollector<KomaDroidCameraManager.CameraZoomData> {
    override suspend fun emit(value: KomaDroidCameraManager.CameraZoomData) {
        // Emits once per item, so duplicates pass through unchanged.
        collector.emit(value.currentBackCameraZoom)
    }

}
