/*
 * Draws the camera controls over the preview and picks a bottom-centred portrait layout or a
 * right-edge landscape layout from the current configuration orientation. All camera values come
 * in as parameters and every change goes back out through a callback, so the caller owns capture
 * mode, zoom, the move flag and recording state. The only local state is which camera's zoom
 * slider is open, kept separately inside each layout. Switching orientation removes one layout
 * from composition, so an open slider closes. While recording, the mode switch, rotation lock and
 * settings buttons are hidden and the shutter is drawn with isError set.
 */
package io.github.briromex.komadroid.ui.components

import android.content.res.Configuration
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.unit.dp
import io.github.briromex.komadroid.KomaDroidCameraManager
import kotlinx.coroutines.delay

/** ズームのスライダーを自動で消すまでの時間 */
private const val ZoomSliderTimeoutMs = 3000L

/**
 * Entry point that only chooses between the two layouts and forwards every parameter unchanged;
 * Portrait and Landscape take the same set, so a new control needs adding in all three signatures.
 */
@Composable
fun CameraControlOverlay(
    modifier: Modifier = Modifier,
    // カメラ制御、UI制御
    currentCaptureMode: KomaDroidCameraManager.CaptureMode,
    screenRotateType: ScreenRotateType,
    zoomData: KomaDroidCameraManager.CameraZoomData,
    onCaptureModeChange: (KomaDroidCameraManager.CaptureMode) -> Unit,
    onShutterClick: () -> Unit,
    onFlipClick: () -> Unit,
    onSettingButton: () -> Unit,
    moveEnable: Boolean,
    onMoveEnable: (Boolean) -> Unit,
    onScreenRotationClick: () -> Unit,
    onZoomChange: (KomaDroidCameraManager.CameraZoomData) -> Unit,
    isRecording: Boolean
) {
    // Reading LocalConfiguration recomposes this when the orientation changes; any orientation
    // other than landscape, including undefined, gets the portrait layout.
    val isLandscape = LocalConfiguration.current.orientation == Configuration.ORIENTATION_LANDSCAPE

    // systemBarsPadding is applied before fillMaxSize, so the controls fill the area left inside
    // the status and navigation bars rather than drawing under them.
    Box(
        modifier = modifier
            .systemBarsPadding()
            .fillMaxSize()
    ) {
        if (isLandscape) {
            // CenterEnd keeps the landscape controls against the right edge, vertically centred.
            Landscape(
                modifier = Modifier.align(Alignment.CenterEnd),
                currentCaptureMode = currentCaptureMode,
                screenRotateType = screenRotateType,
                zoomData = zoomData,
                onCaptureModeChange = onCaptureModeChange,
                onShutterClick = onShutterClick,
                onFlipClick = onFlipClick,
                onSettingButton = onSettingButton,
                moveEnable = moveEnable,
                onMoveEnable = onMoveEnable,
                onScreenRotationClick = onScreenRotationClick,
                onZoomChange = onZoomChange,
                isRecording = isRecording
            )
        } else {
            // BottomCenter keeps the portrait controls along the bottom edge.
            Portrait(
                modifier = Modifier.align(Alignment.BottomCenter),
                currentCaptureMode = currentCaptureMode,
                screenRotateType = screenRotateType,
                zoomData = zoomData,
                onCaptureModeChange = onCaptureModeChange,
                onShutterClick = onShutterClick,
                onFlipClick = onFlipClick,
                onSettingButton = onSettingButton,
                moveEnable = moveEnable,
                onMoveEnable = onMoveEnable,
                onScreenRotationClick = onScreenRotationClick,
                onZoomChange = onZoomChange,
                isRecording = isRecording
            )
        }
    }
}

/**
 * Stacks, from top to bottom, either the zoom slider or the row of flip, zoom and move buttons,
 * then a bottom bar of three equally weighted slots.
 */
@Composable
private fun Portrait(
    modifier: Modifier,
    currentCaptureMode: KomaDroidCameraManager.CaptureMode,
    screenRotateType: ScreenRotateType,
    zoomData: KomaDroidCameraManager.CameraZoomData,
    onCaptureModeChange: (KomaDroidCameraManager.CaptureMode) -> Unit,
    onShutterClick: () -> Unit,
    onFlipClick: () -> Unit,
    onSettingButton: () -> Unit,
    moveEnable: Boolean,
    onMoveEnable: (Boolean) -> Unit,
    onScreenRotationClick: () -> Unit,
    onZoomChange: (KomaDroidCameraManager.CameraZoomData) -> Unit,
    isRecording: Boolean
) {
    // ズームのスライダーを表示する必要があるか
    var openZoomSliderOrNull by remember { mutableStateOf<OpenZoomSliderState?>(null) }
    // Keeps 10 dp between the zoom area and the bottom bar.
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.spacedBy(10.dp),
        horizontalAlignment = Alignment.Start,
    ) {
        // ズーム倍率変更UI
        if (openZoomSliderOrNull != null) {
            // Copied into a plain val because a delegated var cannot be smart cast; the when
            // branches and the onZoomChange lambda then use one fixed, non-null state.
            val openZoomSlider = openZoomSliderOrNull!!
            // 3秒後ににスライダーを消す
            LaunchedEffect(zoomData) {
                // Keyed on zoomData, so each new value cancels the running wait and starts a fresh
                // 3000 ms one. With changes at 0 ms and 2000 ms the slider closes at 5000 ms. If
                // the caller never passes back changed zoomData, it closes 3000 ms after opening.
                delay(ZoomSliderTimeoutMs)
                openZoomSliderOrNull = null
            }
            // スライダーを表示する
            ZoomControlSlider(
                modifier = Modifier.padding(horizontal = 10.dp),
                currentZoom = when (openZoomSlider) {
                    // Shows the zoom of the camera whose button opened the slider, which is not
                    // checked against the camera in use.
                    OpenZoomSliderState.FrontCameraZoom -> zoomData.currentFrontCameraZoom
                    OpenZoomSliderState.BackCameraZoom -> zoomData.currentBackCameraZoom
                },
                zoomRange = when (openZoomSlider) {
                    OpenZoomSliderState.FrontCameraZoom -> zoomData.frontCameraZoomRange
                    OpenZoomSliderState.BackCameraZoom -> zoomData.backCameraZoomRange
                },
                onZoomChange = { zoom ->
                    val newData = when (openZoomSlider) {
                        // copy changes only the opened camera's zoom and keeps the other camera's
                        // zoom and both ranges. The new data is only sent up, so the slider moves
                        // only once the caller passes it back in as zoomData.
                        OpenZoomSliderState.FrontCameraZoom -> zoomData.copy(currentFrontCameraZoom = zoom)
                        OpenZoomSliderState.BackCameraZoom -> zoomData.copy(currentBackCameraZoom = zoom)
                    }
                    onZoomChange(newData)
                }
            )
        } else {
            // Shown while no slider is open; SpaceAround spreads the three buttons across the full
            // width.
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceAround,
                verticalAlignment = Alignment.CenterVertically
            ) {
                FlipButton { onFlipClick() }
                // Each callback only records which camera's slider to open; the next recomposition
                // swaps this row for the slider.
                ZoomControlOpenButton(
                    modifier = Modifier,
                    zoomData = zoomData,
                    onFrontCameraZoomClick = { openZoomSliderOrNull = OpenZoomSliderState.FrontCameraZoom },
                    onBackCameraZoomClick = { openZoomSliderOrNull = OpenZoomSliderState.BackCameraZoom },
                )
                MoveEnableButton(
                    moveEnable = moveEnable,
                    onMoveEnable = onMoveEnable
                )
            }
        }
        // ボトムバー
        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Each of the three slots gets weight 1, so the shutter stays centred even when the
            // side slots are empty during recording.
            Box(
                modifier = Modifier.weight(1f),
                contentAlignment = Alignment.Center
            ) {
                // The mode switch is removed, not disabled, while recording.
                if (!isRecording) {
                    CaptureModeSwitch(
                        captureMode = currentCaptureMode,
                        onCaptureModeChange = onCaptureModeChange
                    )
                }
            }
            Box(
                modifier = Modifier.weight(1f),
                contentAlignment = Alignment.Center
            ) {
                // isError follows isRecording, giving the shutter its recording look; the same
                // onShutterClick handles both states.
                ShutterButton(
                    onClick = onShutterClick,
                    isError = isRecording
                )
            }
            Row(
                modifier = Modifier.weight(1f),
                horizontalArrangement = Arrangement.SpaceAround,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Rotation lock and settings are removed while recording, leaving this slot empty
                // but still taking its third of the width.
                if (!isRecording) {
                    ScreenRotationLockButton(
                        screenRotateType = screenRotateType,
                        onClick = onScreenRotationClick
                    )
                    SettingButton(
                        onClick = onSettingButton
                    )
                }
            }
        }
    }
}

/**
 * Lays out, from left to right, the zoom slider or zoom button, a column with the move and flip
 * buttons, then a vertical bar of three equally weighted slots.
 */
@Composable
private fun Landscape(
    modifier: Modifier,
    currentCaptureMode: KomaDroidCameraManager.CaptureMode,
    screenRotateType: ScreenRotateType,
    zoomData: KomaDroidCameraManager.CameraZoomData,
    onCaptureModeChange: (KomaDroidCameraManager.CaptureMode) -> Unit,
    onShutterClick: () -> Unit,
    onFlipClick: () -> Unit,
    onSettingButton: () -> Unit,
    moveEnable: Boolean,
    onMoveEnable: (Boolean) -> Unit,
    onScreenRotationClick: () -> Unit,
    onZoomChange: (KomaDroidCameraManager.CameraZoomData) -> Unit,
    isRecording: Boolean
) {
    // ズームのスライダーを表示する必要があるか
    var openZoomSliderOrNull by remember { mutableStateOf<OpenZoomSliderState?>(null) }
    // Top alignment applies to every child unless it sets its own; the zoom slider and zoom button
    // override it with Bottom.
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top,
    ) {

        // ズーム倍率変更UI
        if (openZoomSliderOrNull != null) {
            // Same non-null copy as in Portrait, needed because the delegated var cannot be smart
            // cast.
            val openZoomSlider = openZoomSliderOrNull!!
            // 3秒後ににスライダーを消す
            LaunchedEffect(zoomData) {
                // Same restart rule as in Portrait: closes 3000 ms after the last distinct
                // zoomData.
                delay(ZoomSliderTimeoutMs)
                openZoomSliderOrNull = null
            }
            // スライダーを表示する
            ZoomControlSlider(
                modifier = Modifier
                    .weight(1f)
                    .padding(10.dp)
                    .align(Alignment.Bottom),
                currentZoom = when (openZoomSlider) {
                    OpenZoomSliderState.FrontCameraZoom -> zoomData.currentFrontCameraZoom
                    OpenZoomSliderState.BackCameraZoom -> zoomData.currentBackCameraZoom
                },
                zoomRange = when (openZoomSlider) {
                    OpenZoomSliderState.FrontCameraZoom -> zoomData.frontCameraZoomRange
                    OpenZoomSliderState.BackCameraZoom -> zoomData.backCameraZoomRange
                },
                onZoomChange = { zoom ->
                    val newData = when (openZoomSlider) {
                        OpenZoomSliderState.FrontCameraZoom -> zoomData.copy(currentFrontCameraZoom = zoom)
                        OpenZoomSliderState.BackCameraZoom -> zoomData.copy(currentBackCameraZoom = zoom)
                    }
                    onZoomChange(newData)
                }
            )
        } else {
            // Aligned to the bottom so it sits at the same height as the bottom slot of the
            // right-hand bar.
            ZoomControlOpenButton(
                modifier = Modifier.align(Alignment.Bottom),
                zoomData = zoomData,
                onFrontCameraZoomClick = { openZoomSliderOrNull = OpenZoomSliderState.FrontCameraZoom },
                onBackCameraZoomClick = { openZoomSliderOrNull = OpenZoomSliderState.BackCameraZoom },
            )
        }

        // 移動許可ボタンとカメラ反転ボタン
        // 横画面なので移動許可ボタンは回転する
        Column(
            modifier = Modifier.fillMaxHeight(),
            verticalArrangement = Arrangement.SpaceAround,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The 270 degree rotation is applied in the graphics layer, so layout still measures
            // the button unrotated.
            MoveEnableButton(
                modifier = Modifier.graphicsLayer { rotationZ = 270f },
                moveEnable = moveEnable,
                onMoveEnable = onMoveEnable
            )
            // Below the move button; SpaceAround spreads the two over the full height.
            FlipButton { onFlipClick() }
        }
        // ボトムバー
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Three weight(1f) slots split the height evenly. The order here is settings and
            // rotation, then shutter, then mode switch, reversed from Portrait's left-to-right
            // order.
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.SpaceAround,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                if (!isRecording) {
                    SettingButton(
                        onClick = onSettingButton
                    )
                    ScreenRotationLockButton(
                        screenRotateType = screenRotateType,
                        onClick = onScreenRotationClick
                    )
                }
            }
            // The middle slot keeps the shutter vertically centred even when the other two slots
            // are empty during recording.
            Box(
                modifier = Modifier.weight(1f),
                contentAlignment = Alignment.Center
            ) {
                ShutterButton(
                    onClick = onShutterClick,
                    isError = isRecording
                )
            }
            Box(
                modifier = Modifier.weight(1f),
                contentAlignment = Alignment.Center
            ) {
                if (!isRecording) {
                    // Rotated 270 degrees like the move button; this slot stays empty while
                    // recording.
                    CaptureModeSwitch(
                        modifier = Modifier.graphicsLayer { rotationZ = 270f },
                        captureMode = currentCaptureMode,
                        onCaptureModeChange = onCaptureModeChange
                    )
                }
            }
        }
    }
}
