/*
 * Uses the same filter as OpenStateCollector for OpenStateFlowAlt, so only Open camera device
 * states reach the wrapped collector.
 */
package io.github.briromex.komadroid

import io.github.briromex.komadroid.tool.CameraDeviceState

import kotlinx.coroutines.flow.FlowCollector

/**
 * [OpenStateFlowAlt]のcollect時に使うやつ。カメラが開いた状態だけが帰ってくる
 *
 * @param collector [OpenStateFlowAlt]のcollect時に渡す
 */
internal class OpenStateCollectorAlt(private val collector: FlowCollector<CameraDeviceState>) : FlowCollector<CameraDeviceState> {
    override suspend fun emit(value: CameraDeviceState) {
        // 開いた状態だけ通す
        if (value is CameraDeviceState.Open) {
            // Non-Open states are skipped without any signal downstream.
            collector.emit(value)
        }
    }

}
