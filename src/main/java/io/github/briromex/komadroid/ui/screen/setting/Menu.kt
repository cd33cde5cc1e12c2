package io.github.briromex.komadroid.ui.screen.setting

import io.github.briromex.komadroid.R

/**
 * 設定画面のメニュー。並び順がタブの並び順
 *
 * @param titleResId タブに出す文字列リソース
 */
enum class Menu(val titleResId: Int) {
    /** カメラ設定 */
    CameraSetting(R.string.screen_camera_setting_bottomsheet_camera_title),

    /** 動画設定 */
    VideoSetting(R.string.screen_camera_setting_bottomsheet_video_title),

    /** その他 */
    Other(R.string.screen_camera_setting_bottomsheet_other_title)
}
