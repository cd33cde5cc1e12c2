/*
 * Filters camera device states so that only the Open ones reach the wrapped collector.
 */
package io.github.briromex.komadroid

import io.github.briromex.komadroid.tool.CameraDeviceState

import kotlinx.coroutines.flow.FlowCollector

/**
 * [OpenStateFlow]のcollect時に使うやつ。カメラが開いた状態だけが帰ってくる
 *
 * @param collector [OpenStateFlow]のcollect時に渡す
 */
internal class OpenStateCollector(private val collector: FlowCollector<CameraDeviceState>) : FlowCollector<CameraDeviceState> {
    override suspend fun emit(value: CameraDeviceState) {
        // 開いた状態だけ通す
        if (value is CameraDeviceState.Open) {
            // Other states are dropped silently, so downstream sees nothing until the camera
            // opens.
            collector.emit(value)
        }
    }

}
