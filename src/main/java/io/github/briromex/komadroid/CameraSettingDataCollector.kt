/*
 * Turns each DataStore change into a fresh camera-settings read. Every Preferences value received
 * triggers DataStoreTool.readData on the manager's context, and the result is emitted to the
 * wrapped collector.
 */
package io.github.briromex.komadroid

import androidx.datastore.preferences.core.Preferences

import io.github.briromex.komadroid.tool.CameraSettingData
import io.github.briromex.komadroid.tool.DataStoreTool

import kotlinx.coroutines.flow.FlowCollector

/**
 * DataStore の変更を受け取るたびに、カメラ設定を読み出して流す
 * */
class CameraSettingDataCollector(
    private val collector: FlowCollector<CameraSettingData>,
    private val manager: KomaDroidCameraManager
) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        // The received Preferences are ignored and the settings are read again, so every change
        // yields exactly one emission.
        collector.emit(DataStoreTool.readData(manager.context))
    }
}
