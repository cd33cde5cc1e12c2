/*
 * Wraps content in MaterialTheme, choosing Material 3's default dark or light color scheme from
 * the system dark mode setting and leaving typography and shapes at their defaults.
 */
package io.github.briromex.komadroid.ui.theme

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable

/**
 * アプリのテーマ
 * 端末のダークモード設定に合わせて配色を切り替える。
 *
 * @param content テーマを当てる中身
 */
@Composable
fun KomaDroidTheme(content: @Composable () -> Unit) {
    val colorScheme = if (isSystemInDarkTheme()) darkColorScheme() else lightColorScheme()
    MaterialTheme(
        colorScheme = colorScheme,
        content = content
    )
}
