/*
 * Renders the camera settings panel as a column with two resolution dropdowns, one each for the
 * front and back camera, and a reset item. The composable keeps no settings state of its own. Each
 * choice builds a new CameraSettingData and hands it to onUpdate, so the selection only shows once
 * the caller passes that value back in as settingData. The dropdown labels and the selected
 * indices both follow Resolution.entries order, which lets a picked index map straight back to a
 * resolution.
 */
package io.github.briromex.komadroid.ui.screen.setting

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource

import io.github.briromex.komadroid.R
import io.github.briromex.komadroid.tool.CameraSettingData
import io.github.briromex.komadroid.ui.components.ClickSettingItem
import io.github.briromex.komadroid.ui.components.DropdownSettingItem

/** メニューに表示する解像度の文字列リソース */
private val CameraSettingData.Resolution.menuLabelResId: Int
    get() = when (this) {
        // The when has no else branch, so every Resolution value must have a label here, and a new
        // enum value will not compile until it gets one.
        CameraSettingData.Resolution.RESOLUTION_720P -> R.string.screen_camera_setting_bottomsheet_camera_resolution_720p
        CameraSettingData.Resolution.RESOLUTION_1080P -> R.string.screen_camera_setting_bottomsheet_camera_resolution_1080p
        CameraSettingData.Resolution.RESOLUTION_2160P -> R.string.screen_camera_setting_bottomsheet_camera_resolution_2160p
    }

@Composable
fun CameraSetting(settingData: CameraSettingData, onUpdate: (CameraSettingData) -> Unit) {
    val context = LocalContext.current
    // The labels are built once, in entries order, so label i always names entries[i]. For
    // example, the label at the index returned by indexOf(backCameraResolution) is the one shown
    // as selected.
    val menuLabels = remember {
        CameraSettingData.Resolution.entries.map {
            context.getString(it.menuLabelResId)
        }
    }

    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Copying settingData changes only the front resolution and carries the back resolution
        // over unchanged.
        DropdownSettingItem(
            title = stringResource(R.string.screen_camera_setting_bottomsheet_camera_front_camera_resolution_title),
            description = stringResource(R.string.screen_camera_setting_bottomsheet_camera_front_camera_resolution_description),
            selectedIndex = CameraSettingData.Resolution.entries.indexOf(settingData.frontCameraResolution),
            items = menuLabels,
            onSelected = { index ->
                onUpdate(
                    settingData.copy(
                        frontCameraResolution = CameraSettingData.Resolution.entries[index]
                    )
                )
            }
        )

        DropdownSettingItem(
            title = stringResource(R.string.screen_camera_setting_bottomsheet_camera_back_camera_resolution_title),
            selectedIndex = CameraSettingData.Resolution.entries.indexOf(settingData.backCameraResolution),
            items = menuLabels,
            onSelected = { index ->
                onUpdate(
                    settingData.copy(
                        backCameraResolution = CameraSettingData.Resolution.entries[index]
                    )
                )
            }
        )

        // Reset replaces both resolutions at once with DEFAULT_SETTING instead of copying the
        // current settings.
        ClickSettingItem(
            title = stringResource(R.string.screen_camera_setting_bottomsheet_camera_reset_title),
            description = stringResource(R.string.screen_camera_setting_bottomsheet_camera_reset_description),
            onClick = { onUpdate(CameraSettingData.DEFAULT_SETTING) }
        )
    }
}
