/*
 * Shows the camera screen: it builds one camera manager tied to the screen's lifecycle, collects
 * its state flows, and draws a preview surface with a control overlay on top. The settings sheet
 * and the error dialog are drawn only when their state asks for them. Rotation is driven by the
 * screenRotateType state: a LaunchedEffect turns it into the activity's requested orientation, and
 * the shutter sets it to block rotation while a video records. Pinch and drag on the preview reach
 * the manager only after move mode is switched on.
 */
package io.github.briromex.komadroid.ui.screen

import android.app.Activity
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.widget.Toast
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.gestures.detectTransformGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.lifecycle.compose.LocalLifecycleOwner
import io.github.briromex.komadroid.KomaDroidCameraManager
import io.github.briromex.komadroid.R
import io.github.briromex.komadroid.tool.DataStoreTool
import io.github.briromex.komadroid.ui.components.CameraControlOverlay
import io.github.briromex.komadroid.ui.components.ComposeSurfaceView
import io.github.briromex.komadroid.ui.components.ErrorDialog
import io.github.briromex.komadroid.ui.components.ScreenRotateType
import io.github.briromex.komadroid.ui.screen.setting.SettingSheet
import kotlinx.coroutines.launch

/**
 * メインのカメラスクリーン
 * 録画中は画面オリエンテーションはロックされる。
 *
 * @param onNavigation ナビゲーションする
 * */
@Composable
fun CameraScreen(onNavigation: (MainScreenNavigation) -> Unit) {
    val context = LocalContext.current
    val lifecycle = LocalLifecycleOwner.current
    val configuration = LocalConfiguration.current
    val scope = rememberCoroutineScope()
    val haptic = LocalHapticFeedback.current
    // Read again on each recomposition. It picks which side of the resolution gives the aspect
    // ratio and how drag axes map to the preview position.
    val isLandscape = configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
    // カメラ、指す像などを操作するやつを作成する
    val komaDroidCameraManager = remember { KomaDroidCameraManager(context, lifecycle.lifecycle) }
    // 画面が破棄されたらカメラも破棄する
    DisposableEffect(key1 = Unit) {
        // The key is Unit, so this runs only when CameraScreen leaves composition. The manager is
        // remembered once, so this is the one place it is destroyed.
        onDispose { komaDroidCameraManager.destroy() }
    }
    // Flow を購読する
    val cameraZoomData by komaDroidCameraManager.cameraZoomDataFlow.collectAsState()
    // This flow gets an explicit null initial value, so until it emits, the preview has no fixed
    // aspect ratio and the settings sheet cannot open.
    val cameraSetting by komaDroidCameraManager.cameraSettingFlow.collectAsState(initial = null)
    val captureMode by komaDroidCameraManager.captureModeFlow.collectAsState()
    val isVideoRecording by komaDroidCameraManager.isVideoRecordingFlow.collectAsState()
    // While errorFlow holds a value the dialog stays shown; dismissing it only calls closeError on
    // the manager.
    val error by komaDroidCameraManager.errorFlow.collectAsState()
    // カメラの設定画面を出すか
    var isShowSetting by remember { mutableStateOf(false) }
    // 画面回転を決める
    var screenRotateType by remember { mutableStateOf(ScreenRotateType.UnLockScreenRotation) }
    // 映像を移動、拡大縮小するモードにする。普段はピンチズームとかドラッグ禁止
    var isChangePreview by remember { mutableStateOf(false) }

    // 回転を変えるやつ
    LaunchedEffect(key1 = screenRotateType) {
        (context as? Activity)?.requestedOrientation = when (screenRotateType) {
            // Keeps whatever rotation is current, so the screen cannot turn during recording.
            ScreenRotateType.BlockRotationRequest -> ActivityInfo.SCREEN_ORIENTATION_LOCKED
            ScreenRotateType.UnLockScreenRotation -> ActivityInfo.SCREEN_ORIENTATION_SENSOR
            ScreenRotateType.LockScreenRotation -> {
                // Pins the orientation to the one the configuration reports when the effect runs.
                // For example, locking while in landscape fixes landscape until the lock is
                // released.
                if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                else ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            }
        }
    }

    // エラーダイアログ
    error?.also { komaDroidCameraManagerError ->
        ErrorDialog(
            text = komaDroidCameraManagerError,
            onDismiss = { komaDroidCameraManager.closeError() }
        )
    }

    // Both checks are needed: the sheet edits a copy of the loaded setting, so it cannot open
    // before cameraSetting arrives.
    if (cameraSetting != null && isShowSetting) {
        // 設定データ
        var settingData by remember { mutableStateOf(cameraSetting!!) }
        // 設定画面を出す
        SettingSheet(
            onDismiss = {
                isShowSetting = false
                scope.launch {
                    // 設定保存する
                    DataStoreTool.writeData(context, settingData)
                }
            },
            settingData = settingData,
            onSettingUpdate = { settingData = it },
            onNavigation = onNavigation
        )
    }

    // プレビュー出す
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.Black),
    ) {
        // The surface callbacks attach the holder to the manager when it is created and detach it
        // with null when it is destroyed.
        ComposeSurfaceView(
            modifier = Modifier
                .align(Alignment.Center)
                .let {
                    if (cameraSetting != null) {
                        // The non-null check just above makes the !! hold here.
                        val size = cameraSetting!!.highestResolution
                            .let { if (isLandscape) it.landscape else it.portrait }
                        // Width over height of the chosen side, e.g. 1920x1080 gives about 1.78
                        // and 1080x1920 gives 0.5625. The false flag makes aspectRatio try the
                        // width constraint first.
                        val aspectRatio = size.width.toFloat() / size.height
                        it.aspectRatio(ratio = aspectRatio, matchHeightConstraintsFirst = false)
                    } else {
                        it
                    }
                }
                .pointerInput(key1 = isChangePreview) {
                    // The pointerInput is keyed on isChangePreview, so toggling restarts this
                    // block. When the flag is false the block returns at once and no gesture is
                    // handled.
                    if (isChangePreview) {
                        // Zoom is applied by multiplying, so two pinch steps of 1.1 give a scale
                        // of 1.21 times the start. Pan and rotation are ignored here because drag
                        // has its own handler.
                        detectTransformGestures { _, _, zoom, _ ->
                            // 回転は無くて良い
                            komaDroidCameraManager.scale = komaDroidCameraManager.scale * zoom
                        }
                    }
                }
                .pointerInput(key1 = isChangePreview) {
                    if (isChangePreview) {
                        // Pixel drag amounts are divided by 1000, so a 200 px drag moves the
                        // position by 0.2.
                        detectDragGestures { change, dragAmount ->
                            change.consume()
                            // In landscape the axes are swapped and both are negated: dragging
                            // down lowers xPos and dragging right lowers yPos.
                            if (isLandscape) {
                                komaDroidCameraManager.xPos -= (dragAmount.y / 1_000f)
                                komaDroidCameraManager.yPos -= (dragAmount.x / 1_000f)
                            } else {
                                komaDroidCameraManager.xPos += (dragAmount.x / 1_000f)
                                // Screen y grows downward, so it is subtracted: dragging up raises
                                // yPos, while dragging right raises xPos.
                                komaDroidCameraManager.yPos -= (dragAmount.y / 1_000f)
                            }
                        }
                    }
                },
            onSurfaceCreated = { surfaceHolder ->
                // カメラにプレビューを設定
                komaDroidCameraManager.setPreviewSurfaceHolder(surfaceHolder)
            },
            onSurfaceChanged = { _, _ -> },
            onSurfaceDestroyed = {
                // カメラからプレビューを外す
                komaDroidCameraManager.setPreviewSurfaceHolder(null)
            }
        )

        // コントロール、シャッターボタンとか
        CameraControlOverlay(
            currentCaptureMode = captureMode,
            zoomData = cameraZoomData,
            screenRotateType = screenRotateType,
            onCaptureModeChange = { komaDroidCameraManager.switchCaptureMode(it) },
            onZoomChange = { komaDroidCameraManager.updateZoomData(it) },
            isRecording = isVideoRecording,
            onSettingButton = { isShowSetting = !isShowSetting },
            onShutterClick = {
                scope.launch {
                    // The mode that was read at the last recomposition decides what the click
                    // does.
                    when (captureMode) {
                        KomaDroidCameraManager.CaptureMode.PICTURE -> {
                            // 写真を撮る
                            komaDroidCameraManager.awaitTakePicture()
                            // Feedback fires only after the picture call returns.
                            haptic.performHapticFeedback(HapticFeedbackType.LongPress)
                        }
                        KomaDroidCameraManager.CaptureMode.VIDEO -> {
                            // 動画を撮影する
                            if (isVideoRecording) {
                                // 録画終了
                                println("komaDroidCameraManager.awaitStopRecordVideo()")
                                komaDroidCameraManager.awaitStopRecordVideo()
                                // Once the stop call returns, rotation is unlocked again.
                                screenRotateType = ScreenRotateType.UnLockScreenRotation
                                haptic.performHapticFeedback(HapticFeedbackType.LongPress)
                            } else {
                                // 録画開始
                                komaDroidCameraManager.startRecordVideo()
                                // Recording start switches to BlockRotationRequest, and the effect
                                // above turns that into SCREEN_ORIENTATION_LOCKED.
                                screenRotateType = ScreenRotateType.BlockRotationRequest
                                haptic.performHapticFeedback(HapticFeedbackType.LongPress)
                            }
                        }
                    }
                }
            },
            onFlipClick = {
                komaDroidCameraManager.isFlip = !komaDroidCameraManager.isFlip
            },
            onScreenRotationClick = {
                screenRotateType = when (screenRotateType) {
                    // While recording, the rotation button leaves the state unchanged, so only
                    // stopping the video can lift the block. Otherwise it toggles between locked
                    // and unlocked.
                    ScreenRotateType.BlockRotationRequest -> ScreenRotateType.BlockRotationRequest
                    ScreenRotateType.UnLockScreenRotation -> ScreenRotateType.LockScreenRotation
                    ScreenRotateType.LockScreenRotation -> ScreenRotateType.UnLockScreenRotation
                }
            },
            moveEnable = isChangePreview,
            onMoveEnable = {
                isChangePreview = !isChangePreview
                Toast.makeText(
                    context,
                    context.getString(if (isChangePreview) R.string.screen_camera_move_enable else R.string.screen_camera_move_disable),
                    Toast.LENGTH_SHORT
                ).show()
            },
        )
    }
}
