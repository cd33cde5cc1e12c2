/*
 * Draws a row of tabs from menuText, one per entry in list order, and highlights the tab whose
 * position equals currentSelectedIndex.
 */
package io.github.briromex.komadroid.ui.components

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.PrimaryTabRow
import androidx.compose.material3.Tab
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/**
 * 設定画面のタブ
 *
 * @param currentSelectedIndex 選択中のタブの位置
 * @param menuText タブの文字
 * @param onClick タブを押したとき。押したタブの位置
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SettingTabMenu(
    currentSelectedIndex: Int,
    menuText: List<String>,
    onClick: (Int) -> Unit
) {
    PrimaryTabRow(selectedTabIndex = currentSelectedIndex) {
        // Pressing a tab only reports its position. The highlight moves when the caller passes
        // that index back as currentSelectedIndex.
        menuText.forEachIndexed { index, text ->
            Tab(
                selected = index == currentSelectedIndex,
                onClick = { onClick(index) },
                text = { Text(text = text) }
            )
        }
    }
}
