/*
 * Shows a setting row whose right side displays the chosen option and which opens a menu of all
 * options when pressed. Selection is held by the caller as an index into items. This composable
 * only keeps whether the menu is open, and it reports the picked index through onSelected without
 * changing selectedIndex itself.
 */
package io.github.briromex.komadroid.ui.components

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * 選択肢から一つ選ぶ設定項目。押すとメニューが開く
 *
 * @param title タイトル
 * @param description 説明。null なら出さない
 * @param selectedIndex 選択中の [items] の位置
 * @param items 選択肢
 * @param onSelected 選んだとき。[items] の位置
 */
@Composable
fun DropdownSettingItem(
    title: String,
    description: String? = null,
    selectedIndex: Int,
    items: List<String>,
    onSelected: (Int) -> Unit
) {
    // メニューを開いているか
    var isExpanded by remember { mutableStateOf(false) }

    // DropdownMenu は親の Box の位置に出る
    Box {
        // The whole row, padding included, opens the menu. The title column takes the leftover
        // width through weight, so the selected label stays at the right edge.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .clickable { isExpanded = true }
                .padding(10.dp),
            horizontalArrangement = Arrangement.spacedBy(10.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Column(modifier = Modifier.weight(1f)) {
                Text(text = title, style = MaterialTheme.typography.titleMedium)
                if (description != null) {
                    Text(text = description, style = MaterialTheme.typography.bodySmall)
                }
            }
            // 選択中のもの。範囲外なら出さない
            items.getOrNull(selectedIndex)?.also { selected ->
                Text(text = selected, color = MaterialTheme.colorScheme.primary)
            }
        }

        // The menu stays shown while isExpanded is true. A dismiss request, such as tapping
        // outside it, only closes the menu and selects nothing.
        DropdownMenu(
            expanded = isExpanded,
            onDismissRequest = { isExpanded = false }
        ) {
            // Menu entries follow the order of items, so the index handed to onSelected is a
            // position in items; for example, picking the second entry reports 1. The menu is
            // closed before the callback runs.
            items.forEachIndexed { index, item ->
                DropdownMenuItem(
                    text = { Text(text = item) },
                    onClick = {
                        isExpanded = false
                        onSelected(index)
                    }
                )
            }
        }
    }
}
