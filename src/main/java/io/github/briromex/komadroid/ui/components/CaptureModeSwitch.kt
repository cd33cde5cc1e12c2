/*
 * Renders a single tonal button that shows the current capture mode and asks for the opposite one
 * when pressed. The caller holds the mode, and this composable only reads captureMode to choose
 * the icon, the label and the value passed to onCaptureModeChange. The button therefore changes
 * only after the caller updates the value it passes back in.
 */
package io.github.briromex.komadroid.ui.components

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.FilledTonalButton
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import io.github.briromex.komadroid.KomaDroidCameraManager
import io.github.briromex.komadroid.R

/**
 * 撮影モードの切り替え。今のモードを出して、押すともう片方のモードにする
 *
 * @param captureMode 今の撮影モード
 * @param onCaptureModeChange 切り替え先のモード
 */
@Composable
fun CaptureModeSwitch(
    modifier: Modifier = Modifier,
    captureMode: KomaDroidCameraManager.CaptureMode,
    onCaptureModeChange: (KomaDroidCameraManager.CaptureMode) -> Unit
) {
    FilledTonalButton(
        modifier = modifier,
        onClick = {
            onCaptureModeChange(
                when (captureMode) {
                    KomaDroidCameraManager.CaptureMode.PICTURE -> KomaDroidCameraManager.CaptureMode.VIDEO
                    KomaDroidCameraManager.CaptureMode.VIDEO -> KomaDroidCameraManager.CaptureMode.PICTURE
                }
            )
        }
    ) {
        Icon(
            painter = painterResource(
                id = when (captureMode) {
                    KomaDroidCameraManager.CaptureMode.PICTURE -> R.drawable.ic_photo_camera_24
                    KomaDroidCameraManager.CaptureMode.VIDEO -> R.drawable.ic_videocam_24
                }
            ),
            contentDescription = null
        )
        Text(
            modifier = Modifier.padding(start = 5.dp),
            text = stringResource(
                id = when (captureMode) {
                    KomaDroidCameraManager.CaptureMode.PICTURE -> R.string.screen_camera_picture
                    KomaDroidCameraManager.CaptureMode.VIDEO -> R.string.screen_camera_video
                }
            )
        )
    }
}
