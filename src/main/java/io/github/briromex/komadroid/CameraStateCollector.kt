/*
 * Forwards each camera device state unchanged to the wrapped collector, with no filtering or
 * mapping.
 */
package io.github.briromex.komadroid

import io.github.briromex.komadroid.tool.CameraDeviceState

import kotlinx.coroutines.flow.FlowCollector

/**
 * カメラの状態Flowの transformLatest 内で、受け取った状態をそのまま流す
 *
 * @param collector transformLatest の流し先
 */
internal class CameraStateCollector(private val collector: FlowCollector<CameraDeviceState>) : FlowCollector<CameraDeviceState> {
    /**
     * Suspends until the downstream collector has handled the value.
     */
    override suspend fun emit(value: CameraDeviceState) {
        // 受け取った状態をそのまま流す
        collector.emit(value)
    }

}
