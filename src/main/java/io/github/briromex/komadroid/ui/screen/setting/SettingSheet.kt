/*
 * Shows the camera settings in a modal bottom sheet with tabbed pages. SettingSheet puts the
 * private SettingScreen inside a ModalBottomSheet and passes the data and callbacks straight
 * through. SettingScreen remembers which tab is selected and swaps the page shown under the tab
 * menu. Edited settings only leave through onSettingUpdate, so the caller keeps the
 * CameraSettingData.
 */
package io.github.briromex.komadroid.ui.screen.setting

import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.foundation.layout.Column
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import io.github.briromex.komadroid.tool.CameraSettingData
import io.github.briromex.komadroid.ui.components.SettingTabMenu
import io.github.briromex.komadroid.ui.screen.MainScreenNavigation

/**
 * 設定 Sheet
 *
 * @param onDismiss BottomSheet と共通のもの。もう見えないときに何かする
 * @param settingData カメラの設定
 * @param onSettingUpdate カメラの設定が更新されたとき
 * @param onNavigation 画面遷移時
 * */
@Composable
fun SettingSheet(
    modifier: Modifier = Modifier,
    onDismiss: () -> Unit,
    settingData: CameraSettingData,
    onSettingUpdate: (CameraSettingData) -> Unit,
    onNavigation: (MainScreenNavigation) -> Unit,
) {


    // onDismiss runs as the sheet's dismiss request, for example when the user swipes it down.
    ModalBottomSheet(
        onDismissRequest = onDismiss,
        modifier = modifier
    ) {
        SettingScreen(
            data = settingData,
            onSettingUpdate = onSettingUpdate,
            onNavigation = onNavigation,
        )
    }
}

/**
 * 設定画面用コンポーネント
 *
 * @param data カメラの設定
 * @param onSettingUpdate カメラの設定が更新されたとき
 * @param onNavigation 設定画面から他の画面に遷移する時に呼ばれる
 * */
@Composable
private fun SettingScreen(
    data: CameraSettingData,
    onSettingUpdate: (CameraSettingData) -> Unit,
    onNavigation: (MainScreenNavigation) -> Unit,
) {

    // The context turns each tab's string resource into its title text.
    val context = LocalContext.current
    // The selection uses remember, not rememberSaveable, so it resets to CameraSetting whenever
    // the sheet leaves composition.
    val nowShowMenu = remember { mutableStateOf(Menu.CameraSetting) }

    // The tab index and Menu.entries stay matched: the menu shows a tab's ordinal, and a click on
    // index i selects Menu.entries[i].
    Column(modifier = Modifier.verticalScroll(rememberScrollState())) {
        // メニュー
        SettingTabMenu(
            currentSelectedIndex = nowShowMenu.value.ordinal,
            menuText = remember { Menu.entries.map { context.getString(it.titleResId) } },
            onClick = remember { { index -> nowShowMenu.value = Menu.entries[index] } }
        )

        // 選択されたメニューにより画面を置き換える
        when (nowShowMenu.value) {
            Menu.CameraSetting -> CameraSetting(settingData = data, onUpdate = onSettingUpdate)
            Menu.VideoSetting -> VideoSetting(data = data, onSettingUpdate = onSettingUpdate)
            // The Other page gets only the navigation callback and never sees the settings data.
            Menu.Other -> OtherSetting(onNavigation = onNavigation)
        }
    }
}
