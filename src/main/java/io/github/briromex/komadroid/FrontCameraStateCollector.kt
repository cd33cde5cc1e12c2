/*
 * Forwards every CameraDeviceState it receives unchanged to the wrapped collector, as a
 * pass-through adapter that is private to this file.
 */
package io.github.briromex.komadroid

import io.github.briromex.komadroid.tool.CameraDeviceState

import kotlinx.coroutines.flow.FlowCollector

/**
 * フロントカメラの状態（[CameraDeviceState]）を、そのまま [collector] に流す
 *
 * @param collector transformLatest の FlowCollector
 * */
private class FrontCameraStateCollector(private val collector: FlowCollector<CameraDeviceState>) : FlowCollector<CameraDeviceState> {
    override suspend fun emit(value: CameraDeviceState) {
        collector.emit(value)
    }
}
