/*
 * Exposes a zoom data flow as a float flow of back-camera zoom values.
 */
package io.github.briromex.komadroid

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * [KomaDroidCameraManager.cameraZoomDataFlow]のうち、背面カメラのズームレベルだけ抜き出す
 */
internal class BackZoomLevelFlow(private val flow: Flow<KomaDroidCameraManager.CameraZoomData>) : Flow<Float> {

    override suspend fun collect(collector: FlowCollector<Float>) {
        // Each collect wraps the given collector and suspends until the source ends.
        flow.collect(BackZoomLevelCollector(collector))
    }

}
