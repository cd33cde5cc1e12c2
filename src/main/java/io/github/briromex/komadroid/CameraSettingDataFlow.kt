/*
 * Wraps a Preferences flow as a cold flow of CameraSettingData. Each collect call collects the
 * upstream flow through a new CameraSettingDataCollector, so every preference emission becomes one
 * settings read.
 */
package io.github.briromex.komadroid

import androidx.datastore.preferences.core.Preferences

import io.github.briromex.komadroid.tool.CameraSettingData

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * DataStore の Flow を [CameraSettingData] の Flow に変換する
 * */
class CameraSettingDataFlow(
    private val flow: Flow<Preferences>,
    private val manager: KomaDroidCameraManager
) : Flow<CameraSettingData> {
    override suspend fun collect(collector: FlowCollector<CameraSettingData>) {
        // Collection runs in the caller's coroutine, so cancelling the collector also stops the
        // upstream DataStore collection.
        flow.collect(CameraSettingDataCollector(collector, manager))
    }
}
