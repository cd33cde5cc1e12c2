/*
 * Provides an icon-only filled button with the camera-switch drawable. It keeps no state and
 * passes each press to onClick, leaving the swap itself to the caller.
 */
package io.github.briromex.komadroid.ui.components

import androidx.compose.material3.FilledIconButton
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import io.github.briromex.komadroid.R

/** 全画面に出すカメラと小窓のカメラを入れ替えるボタン */
@Composable
fun FlipButton(
    modifier: Modifier = Modifier,
    onClick: () -> Unit
) {
    FilledIconButton(
        onClick = onClick,
        modifier = modifier
    ) {
        Icon(
            painter = painterResource(id = R.drawable.ic_cameraswitch_24),
            contentDescription = null
        )
    }
}
