/*
 * Draws a filled icon button with a settings icon. It holds no state and passes clicks straight to
 * onClick, with the caller's modifier applied.
 */
package io.github.briromex.komadroid.ui.components

import androidx.compose.material3.FilledIconButton
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import io.github.briromex.komadroid.R

/** 設定ボタン */
@Composable
fun SettingButton(
    modifier: Modifier = Modifier,
    onClick: () -> Unit
) {
    FilledIconButton(
        onClick = onClick,
        modifier = modifier
    ) {
        Icon(
            painter = painterResource(id = R.drawable.ic_outline_settings_24),
            contentDescription = null
        )
    }
}
