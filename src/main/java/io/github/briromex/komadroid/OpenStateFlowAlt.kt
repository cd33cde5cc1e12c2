/*
 * Exposes a camera state flow that yields only Open states, filtering through
 * OpenStateCollectorAlt on each collection.
 */
package io.github.briromex.komadroid

import io.github.briromex.komadroid.tool.CameraDeviceState

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * カメラが開いた状態だけを流すFlow
 */
class OpenStateFlowAlt(private val flow: Flow<CameraDeviceState>) : Flow<CameraDeviceState> {
    override suspend fun collect(collector: FlowCollector<CameraDeviceState>) {
        // Suspends until the source flow finishes.
        flow.collect(OpenStateCollectorAlt(collector))
    }

}
