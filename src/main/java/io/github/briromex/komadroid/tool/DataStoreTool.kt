/*
 * Persists the camera settings in a Preferences DataStore and rebuilds them as CameraSettingData.
 * writeData stores every field under its own key, with enums saved by constant name and numbers
 * and the flag saved as they are. readData takes one snapshot and maps each key back, falling back
 * field by field to CameraSettingData.DEFAULT_SETTING when a key has never been written. dataFlow
 * exposes the raw Preferences stream, so observers also see each later edit.
 */
package io.github.briromex.komadroid.tool

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.preferencesDataStore
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first

/** 設定を保存する DataStore */
private val Context.dataStore: DataStore<Preferences> by preferencesDataStore(name = "setting")

/** カメラの設定を DataStore に読み書きする */
object DataStoreTool {

    // These key names are the identifiers kept on disk. Renaming one makes readData treat the old
    // value as missing and return the default for that field.
    private val FRONT_CAMERA_RESOLUTION = stringPreferencesKey("front_camera_resolution")
    private val BACK_CAMERA_RESOLUTION = stringPreferencesKey("back_camera_resolution")
    private val VIDEO_CODEC = stringPreferencesKey("video_codec")
    private val VIDEO_BITRATE = intPreferencesKey("video_bitrate")
    private val VIDEO_FPS = intPreferencesKey("video_fps")
    private val IS_TEN_BIT_HDR = booleanPreferencesKey("is_ten_bit_hdr")

    /** DataStore の変更を流す Flow。最初に今の値が流れてくる */
    fun dataFlow(context: Context): Flow<Preferences> = context.dataStore.data

    /** 設定を読み出す。無い項目は [CameraSettingData.DEFAULT_SETTING] の値になる */
    suspend fun readData(context: Context): CameraSettingData {
        // first() takes only the current snapshot and stops collecting, so a read returns once
        // instead of following later edits the way dataFlow does.
        val preferences = context.dataStore.data.first()
        val default = CameraSettingData.DEFAULT_SETTING
        // Enum fields are stored by constant name, so a stored string must still match a constant
        // of the current enum for valueOf to accept it. A missing key falls back to that field of
        // DEFAULT_SETTING, so a store with only VIDEO_FPS written yields the saved fps and
        // defaults everywhere else.
        return CameraSettingData(
            frontCameraResolution = preferences[FRONT_CAMERA_RESOLUTION]?.let { CameraSettingData.Resolution.valueOf(it) } ?: default.frontCameraResolution,
            backCameraResolution = preferences[BACK_CAMERA_RESOLUTION]?.let { CameraSettingData.Resolution.valueOf(it) } ?: default.backCameraResolution,
            videoCodec = preferences[VIDEO_CODEC]?.let { CameraSettingData.VideoCodec.valueOf(it) } ?: default.videoCodec,
            videoBitrate = preferences[VIDEO_BITRATE] ?: default.videoBitrate,
            videoFps = preferences[VIDEO_FPS] ?: default.videoFps,
            isTenBitHdr = preferences[IS_TEN_BIT_HDR] ?: default.isTenBitHdr
        )
    }

    /** 設定を保存する */
    suspend fun writeData(context: Context, data: CameraSettingData) {
        // All six keys are set inside one edit block, so they are committed together and a reader
        // never sees only part of a write.
        context.dataStore.edit { preferences ->
            preferences[FRONT_CAMERA_RESOLUTION] = data.frontCameraResolution.name
            preferences[BACK_CAMERA_RESOLUTION] = data.backCameraResolution.name
            preferences[VIDEO_CODEC] = data.videoCodec.name
            preferences[VIDEO_BITRATE] = data.videoBitrate
            preferences[VIDEO_FPS] = data.videoFps
            preferences[IS_TEN_BIT_HDR] = data.isTenBitHdr
        }
    }
}
