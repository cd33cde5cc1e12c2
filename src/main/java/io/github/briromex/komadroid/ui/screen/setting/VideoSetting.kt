/*
 * Builds the video settings tab from one CameraSettingData value: a codec dropdown, a bitrate
 * number field, a frame rate dropdown and a 10-bit HDR switch. None of the controls keep their own
 * copy. Each change builds a new value with data.copy that replaces one field and passes it to
 * onSettingUpdate, so the screen shows the change once the caller supplies the updated data. Both
 * dropdowns work with positions, so the code maps between positions and values through
 * VideoCodec.entries and the VideoFpsMenu pairs.
 */
package io.github.briromex.komadroid.ui.screen.setting

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import io.github.briromex.komadroid.R
import io.github.briromex.komadroid.tool.CameraSettingData
import io.github.briromex.komadroid.ui.components.DropdownSettingItem
import io.github.briromex.komadroid.ui.components.OutlinedIntTextField

/** 選べるフレームレートと、メニューに出す文字列リソース。メニューの並び順 */
private val VideoFpsMenu = listOf(
    R.string.screen_camera_setting_bottomsheet_video_fps_30 to 30,
    R.string.screen_camera_setting_bottomsheet_video_fps_60 to 60
)

/**
 * 動画の設定
 *
 * @param data カメラの設定
 * @param onSettingUpdate 設定が変更されたとき
 */
@Composable
fun VideoSetting(data: CameraSettingData, onSettingUpdate: (CameraSettingData) -> Unit) {
    // コーデックの名前は enum の名前をそのまま出す。並びは entries と同じ
    val codecLabels = remember { CameraSettingData.VideoCodec.entries.map { it.name } }

    // The codec dropdown uses VideoCodec.entries in both directions. indexOf turns the stored
    // codec into the selected position, entries[index] turns a pick back into a codec, and
    // codecLabels keeps the same order, so label n always names entries[n]. The frame rate
    // dropdown does the same with VideoFpsMenu. A stored rate missing from that menu, such as 24,
    // makes indexOfFirst return -1, and DropdownSettingItem then shows no selected label.
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // コーデック
        DropdownSettingItem(
            title = stringResource(R.string.screen_camera_setting_bottomsheet_video_codec_title),
            description = stringResource(R.string.screen_camera_setting_bottomsheet_video_codec_description),
            selectedIndex = CameraSettingData.VideoCodec.entries.indexOf(data.videoCodec),
            items = codecLabels,
            onSelected = { index ->
                onSettingUpdate(data.copy(videoCodec = CameraSettingData.VideoCodec.entries[index]))
            }
        )

        // ビットレート
        Column(modifier = Modifier.padding(10.dp)) {
            // Each new integer from OutlinedIntTextField is copied into videoBitrate, and the
            // field is given data.videoBitrate again on every recomposition.
            OutlinedIntTextField(
                modifier = Modifier.fillMaxWidth(),
                value = data.videoBitrate,
                onValueChange = { onSettingUpdate(data.copy(videoBitrate = it)) },
                label = { Text(text = stringResource(R.string.screen_camera_setting_bottomsheet_video_bitrate_title)) }
            )
            Text(
                text = stringResource(R.string.screen_camera_setting_bottomsheet_video_bitrate_description),
                style = MaterialTheme.typography.bodySmall
            )
        }

        // フレームレート
        DropdownSettingItem(
            title = stringResource(R.string.screen_camera_setting_bottomsheet_video_fps_title),
            description = stringResource(R.string.screen_camera_setting_bottomsheet_video_fps_description),
            selectedIndex = VideoFpsMenu.indexOfFirst { (_, fps) -> fps == data.videoFps },
            items = VideoFpsMenu.map { (labelResId, _) -> stringResource(labelResId) },
            onSelected = { index ->
                onSettingUpdate(data.copy(videoFps = VideoFpsMenu[index].second))
            }
        )

        // 10-bit HDR
        SwitchSettingItem(
            title = stringResource(R.string.screen_camera_setting_bottomsheet_video_10_bit_hdr_title),
            description = stringResource(R.string.screen_camera_setting_bottomsheet_video_10_bit_hdr_description),
            isChecked = data.isTenBitHdr,
            onCheckedChange = { onSettingUpdate(data.copy(isTenBitHdr = it)) }
        )
    }
}

/**
 * スイッチ付きの設定項目
 *
 * @param title タイトル
 * @param description 説明
 * @param isChecked スイッチの状態
 * @param onCheckedChange スイッチが押されたとき
 */
@Composable
private fun SwitchSettingItem(
    title: String,
    description: String,
    isChecked: Boolean,
    onCheckedChange: (Boolean) -> Unit
) {
    // The layout matches the dropdown rows: the texts fill the leftover width through weight and
    // the switch sits at the right end. Unlike those rows, this row is not clickable, so only the
    // Switch changes the value, and it reports the new state straight to onCheckedChange.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(10.dp),
        horizontalArrangement = Arrangement.spacedBy(10.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Column(modifier = Modifier.weight(1f)) {
            Text(text = title, style = MaterialTheme.typography.titleMedium)
            Text(text = description, style = MaterialTheme.typography.bodySmall)
        }
        Switch(checked = isChecked, onCheckedChange = onCheckedChange)
    }
}
