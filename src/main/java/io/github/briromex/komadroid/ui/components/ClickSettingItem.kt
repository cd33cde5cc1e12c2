/*
 * Shows a full-width setting row with a title and an optional smaller description, made clickable
 * only when a handler is supplied.
 */
package io.github.briromex.komadroid.ui.components

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * 押せる設定項目
 *
 * @param title タイトル
 * @param description 説明。null なら出さない
 * @param onClick 押したとき。null なら押せない
 */
@Composable
fun ClickSettingItem(
    title: String,
    description: String? = null,
    onClick: (() -> Unit)? = null
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .let { if (onClick != null) it.clickable(onClick = onClick) else it }
            .padding(10.dp)
    ) {
        Text(text = title, style = MaterialTheme.typography.titleMedium)
        if (description != null) {
            Text(text = description, style = MaterialTheme.typography.bodySmall)
        }
    }
}
