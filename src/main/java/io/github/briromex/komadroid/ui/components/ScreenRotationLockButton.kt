/*
 * Shows a filled icon button whose icon reflects the given ScreenRotateType and which is disabled
 * while rotation requests are blocked. Clicks go straight to the caller, which decides the next
 * state.
 */
package io.github.briromex.komadroid.ui.components

import androidx.compose.material3.FilledIconButton
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import io.github.briromex.komadroid.R

/** スクリーンを回転させるか指定できるボタン */
@Composable
fun ScreenRotationLockButton(
    modifier: Modifier = Modifier,
    screenRotateType: ScreenRotateType,
    onClick: () -> Unit
) {
    // The button is disabled only for BlockRotationRequest, so onClick cannot fire while the block
    // icon is shown.
    FilledIconButton(
        onClick = onClick,
        modifier = modifier,
        enabled = screenRotateType != ScreenRotateType.BlockRotationRequest
    ) {
        Icon(
            painter = painterResource(
                id = when (screenRotateType) {
                    // The when covers every ScreenRotateType entry, so adding an entry stops this
                    // from compiling until an icon is chosen for it.
                    ScreenRotateType.BlockRotationRequest -> R.drawable.ic_block_24
                    ScreenRotateType.UnLockScreenRotation -> R.drawable.ic_screen_rotation_24
                    ScreenRotateType.LockScreenRotation -> R.drawable.ic_screen_lock_rotation_24
                }
            ), contentDescription = null
        )
    }
}
