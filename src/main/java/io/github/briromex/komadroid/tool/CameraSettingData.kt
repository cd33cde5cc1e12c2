package io.github.briromex.komadroid.tool

import android.media.MediaRecorder
import android.util.Size

/**
 * カメラの設定
 *
 * @param frontCameraResolution 前面カメラの解像度
 * @param backCameraResolution 背面カメラの解像度
 * @param videoCodec 動画のコーデック
 * @param videoBitrate 動画のビットレート（bps）
 * @param videoFps 動画のフレームレート
 * @param isTenBitHdr 10bit HDR で録画するか
 */
data class CameraSettingData(
    val frontCameraResolution: Resolution,
    val backCameraResolution: Resolution,
    val videoCodec: VideoCodec,
    val videoBitrate: Int,
    val videoFps: Int,
    val isTenBitHdr: Boolean
) {

    /** 前面・背面カメラのうち、大きい方の解像度 */
    val highestResolution: Resolution
        get() = maxOf(frontCameraResolution, backCameraResolution)

    /**
     * 解像度。小さい順に並べる
     *
     * @param landscape 横画面のときのサイズ
     * @param portrait 縦画面のときのサイズ
     */
    enum class Resolution(val landscape: Size, val portrait: Size) {
        RESOLUTION_720P(Size(1280, 720), Size(720, 1280)),
        RESOLUTION_1080P(Size(1920, 1080), Size(1080, 1920)),
        RESOLUTION_2160P(Size(3840, 2160), Size(2160, 3840))
    }

    /**
     * 動画のコーデック
     *
     * @param encoder [MediaRecorder.VideoEncoder] の値
     */
    enum class VideoCodec(val encoder: Int) {
        AVC(MediaRecorder.VideoEncoder.H264),
        HEVC(MediaRecorder.VideoEncoder.HEVC)
    }

    companion object {
        /** 初期値 */
        val DEFAULT_SETTING = CameraSettingData(
            frontCameraResolution = Resolution.RESOLUTION_720P,
            backCameraResolution = Resolution.RESOLUTION_1080P,
            videoCodec = VideoCodec.AVC,
            videoBitrate = 6_000_000,
            videoFps = 30,
            isTenBitHdr = false
        )
    }
}
