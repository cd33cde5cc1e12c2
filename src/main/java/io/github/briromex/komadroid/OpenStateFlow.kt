/*
 * Exposes a camera state flow that yields only Open states, filtering through a new
 * OpenStateCollector on each collection.
 */
package io.github.briromex.komadroid

import io.github.briromex.komadroid.tool.CameraDeviceState

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * カメラが開いた状態だけを流すFlow
 */
class OpenStateFlow(private val flow: Flow<CameraDeviceState>) : Flow<CameraDeviceState> {
    override suspend fun collect(collector: FlowCollector<CameraDeviceState>) {
        // Completes when the source completes.
        flow.collect(OpenStateCollector(collector))
    }

}
