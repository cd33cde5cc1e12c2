package io.github.briromex.komadroid

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * フロントカメラの zoom を Emit する Flow
 *
 * @param flow KomaDroidCameraManager#cameraZoomDataFlow
 * */
class FrontZoomLevelFlow(private val flow: Flow<KomaDroidCameraManager.CameraZoomData>) : Flow<Float> {
    override suspend fun collect(collector: FlowCollector<Float>) {
        // Every collect call subscribes to the upstream flow again through a new wrapping
        // collector.
        flow.collect(FrontZoomLevelCollector(collector))
    }
}
