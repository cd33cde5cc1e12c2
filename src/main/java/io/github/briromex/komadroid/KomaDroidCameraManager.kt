/*
 * Opens the back and front cameras while the lifecycle is at least STARTED and publishes each
 * one's state as a StateFlow. Once both states pass through OpenStateFlow, any change to the
 * settings, the SurfaceHolder or the capture mode cancels the running preview block and starts a
 * new one. initPictureMode or initVideoMode must run before awaitTakePicture or startRecordVideo;
 * both return early while no output exists. drawFrame composites the two camera textures into one
 * frame. destroy cancels the scope, and a waiting coroutine then runs releaseAll.
 */
package io.github.briromex.komadroid

import android.annotation.SuppressLint
import android.content.ContentValues
import android.content.Context
import android.content.res.Configuration
import android.graphics.PixelFormat
import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraDevice
import android.hardware.camera2.CameraManager
import android.hardware.camera2.CaptureRequest
import android.media.ImageReader
import android.media.MediaRecorder
import android.net.Uri
import android.opengl.Matrix
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.os.ParcelFileDescriptor
import android.provider.MediaStore
import android.view.Surface
import android.view.SurfaceHolder
import androidx.lifecycle.Lifecycle
import io.github.briromex.akaricore.graphics.AkariGraphicsProcessor
import io.github.briromex.akaricore.graphics.AkariGraphicsSurfaceTexture
import io.github.briromex.akaricore.graphics.AkariGraphicsTextureRenderer
import io.github.briromex.komadroid.tool.CameraDeviceState
import io.github.briromex.komadroid.tool.CameraSettingData
import io.github.briromex.komadroid.tool.DataStoreTool
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.awaitCancellation
import kotlinx.coroutines.cancel
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.merge
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.transformLatest
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

/**
 * 前面・背面カメラを同時に開いて、1つの映像に合成してプレビュー・撮影・録画する
 *
 * @param context [Context]
 * @param lifecycle 画面のライフサイクル。アクティブな間だけカメラを開く
 */
@SuppressLint("MissingPermission")
class KomaDroidCameraManager(
    val context: Context,
    private val lifecycle: Lifecycle
) {

    /** 失敗したら不明なエラーとしてダイアログを出す */
    private val errorHandler = CoroutineExceptionHandler { _, throwable ->
        throwable.printStackTrace()
        // Only exceptions left uncaught in coroutines launched on scope reach here, and each one
        // replaces any current error text with the generic message.
        _errorFlow.value = context.getString(R.string.dialog_error_unknown)
    }
    /**
     * SupervisorJob keeps one failing child, such as a preview that throws, from cancelling the
     * camera-state and cleanup coroutines launched in init.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main + errorHandler)
    private val cameraManager = context.getSystemService(CameraManager::class.java)
    /**
     * Camera open callbacks and capture session callbacks are both delivered on the main looper
     * through this handler.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    /** LENS_FACING からカメラ ID を探す。無ければ null */
    private fun findCameraId(lensFacing: Int) = cameraManager.cameraIdList.firstOrNull { id ->
        cameraManager.getCameraCharacteristics(id).get(CameraCharacteristics.LENS_FACING) == lensFacing
    }

    /**
     * These ids are null when no camera reports that facing, and openCameraFlow then yields Error
     * for that side.
     */
    private val backCameraId = findCameraId(CameraCharacteristics.LENS_FACING_BACK)
    private val frontCameraId = findCameraId(CameraCharacteristics.LENS_FACING_FRONT)

    /** カメラのズーム倍率の範囲。取れなければ 1 倍のみ */
    private fun zoomRange(cameraId: String?) = cameraId
        ?.let { cameraManager.getCameraCharacteristics(it).get(CameraCharacteristics.CONTROL_ZOOM_RATIO_RANGE) }
        ?.let { it.lower..it.upper } ?: 1f..1f

    /**
     * Both zoom levels start at 1f. A camera reporting a range of 0.6 to 10 gets 0.6f..10f, and a
     * missing id or characteristic gives 1f..1f.
     */
    private val _cameraZoomDataFlow = MutableStateFlow(
        CameraZoomData(
            currentFrontCameraZoom = 1f,
            currentBackCameraZoom = 1f,
            frontCameraZoomRange = zoomRange(frontCameraId),
            backCameraZoomRange = zoomRange(backCameraId)
        )
    )
    private val _captureModeFlow = MutableStateFlow(CaptureMode.PICTURE)
    private val _isVideoRecordingFlow = MutableStateFlow(false)
    private val _errorFlow = MutableStateFlow<String?>(null)
    /**
     * This stays null until setPreviewSurfaceHolder is called. Because it is a StateFlow, the
     * combine in init still has a value for it from the start.
     */
    private val surfaceHolderFlow = MutableStateFlow<SurfaceHolder?>(null)

    /** 前面・背面カメラのズーム倍率 */
    val cameraZoomDataFlow: StateFlow<CameraZoomData> = _cameraZoomDataFlow.asStateFlow()

    /** DataStore に保存されたカメラ設定。保存されるたびに流れる */
    val cameraSettingFlow: Flow<CameraSettingData> = CameraSettingDataFlow(DataStoreTool.dataFlow(context), this)

    /** 撮影モード */
    val captureModeFlow: StateFlow<CaptureMode> = _captureModeFlow.asStateFlow()

    /** 録画中か */
    val isVideoRecordingFlow: StateFlow<Boolean> = _isVideoRecordingFlow.asStateFlow()

    /** エラーの文言。無ければ null */
    val errorFlow: StateFlow<String?> = _errorFlow.asStateFlow()

    /** 小窓の大きさ。1 で画面全体 */
    var scale = 0.3f

    /** 小窓の中心の位置。-1 から 1 */
    var xPos = 0.5f

    /** 小窓の中心の位置。-1 から 1、上が正 */
    var yPos = 0.5f

    /** true なら前面カメラを全体に、背面カメラを小窓に出す */
    var isFlip = false

    /** プレビュー用の SurfaceTexture */
    var previewFrontCameraAkariSurfaceTexture: AkariGraphicsSurfaceTexture? = null
    /**
     * These public fields are set from outside. setResolution recognises the front textures by
     * comparing against the preview and record front fields.
     */
    var previewBackCameraAkariSurfaceTexture: AkariGraphicsSurfaceTexture? = null

    /** 撮影・録画用の SurfaceTexture */
    var recordFrontCameraAkariSurfaceTexture: AkariGraphicsSurfaceTexture? = null
    /**
     * These are created by prepareRecordGraphics only while they are null, and releaseRecordOutput
     * never clears them, so later modes reuse the same objects.
     */
    var recordBackCameraAkariSurfaceTexture: AkariGraphicsSurfaceTexture? = null

    /** 開いているカメラ。閉じている間は null */
    private val backCameraDevice get() = (backCameraStateFlow.value as? CameraDeviceState.Open)?.cameraDevice
    /**
     * This reads the latest state value and gives null unless that state is Open.
     */
    private val frontCameraDevice get() = (frontCameraStateFlow.value as? CameraDeviceState.Open)?.cameraDevice

    /** 撮影・録画用の描画先 */
    private var recordGraphicsProcessor: AkariGraphicsProcessor? = null
    private var imageReader: ImageReader? = null
    private var mediaRecorder: MediaRecorder? = null
    private var videoFileUri: Uri? = null
    private var videoFileDescriptor: ParcelFileDescriptor? = null
    /**
     * These output fields are set by initPictureMode and initVideoMode and cleared together by
     * releaseRecordOutput.
     */
    private var recordJob: Job? = null

    /** 今のモードで使っている設定 */
    private var currentSettingData: CameraSettingData? = null

    /** 背面・前面カメラの状態。画面がアクティブな間だけ開く */
    private val backCameraStateFlow = cameraStateFlow(backCameraId)
    /**
     * Because stateIn uses SharingStarted.Eagerly, opening begins as soon as the manager is
     * constructed, and the flow starts out as Closed.
     */
    private val frontCameraStateFlow = cameraStateFlow(frontCameraId)

    init {
        // カメラを開けなかったらエラー
        scope.launch {
            // The merge forwards every state from both cameras, so an Error on either side shows
            // the camera-open message.
            merge(backCameraStateFlow, frontCameraStateFlow).collect { state ->
                if (state is CameraDeviceState.Error) {
                    _errorFlow.value = context.getString(R.string.dialog_error_camera_open)
                }
            }
        }
        // 両方のカメラが開いたら、設定・SurfaceHolder・撮影モードが変わるたびにプレビューをやり直す
        scope.launch {
            // combine waits until each wrapped flow has emitted once, then emits a pair on every
            // change. collectLatest cancels the inner block whenever a new pair arrives.
            combine(OpenStateFlow(backCameraStateFlow), OpenStateFlow(frontCameraStateFlow)) { back, front -> back to front }.collectLatest {
                // The Triple is rebuilt when any of the three values changes. The previous
                // PreviewStartLambda call is cancelled first, and so is any child that
                // startPreview launched in its context, which closes the old sessions.
                combine(cameraSettingFlow, surfaceHolderFlow, captureModeFlow) { setting, holder, mode -> Triple(setting, holder, mode) }
                    .collectLatest(PreviewStartLambda(this@KomaDroidCameraManager))
            }
        }
        // destroy() で scope がキャンセルされたら全部閉じる
        scope.launch {
            try {
                // This suspends until destroy cancels the scope, so the finally block runs exactly
                // at teardown.
                awaitCancellation()
            } finally {
                // NonCancellable is needed because the coroutine is already cancelled here.
                // Without it, suspending calls inside releaseAll, such as cancelAndJoin, would
                // throw at once.
                withContext(NonCancellable) { releaseAll() }
            }
        }
    }

    /** カメラを開いて状態を流す。画面がアクティブでなくなったら閉じる */
    private fun cameraStateFlow(cameraId: String?): StateFlow<CameraDeviceState> = lifecycle.currentStateFlow
        .map { it.isAtLeast(Lifecycle.State.STARTED) }
        .distinctUntilChanged()
        .transformLatest { isActive ->
            if (isActive) {
                // When the lifecycle falls below STARTED, transformLatest cancels this collect.
                // That ends the callbackFlow and its awaitClose closes the device before Closed is
                // emitted.
                openCameraFlow(cameraId).collect(CameraStateCollector(this))
            } else {
                emit(CameraDeviceState.Closed)
            }
        }
        .stateIn(scope, SharingStarted.Eagerly, CameraDeviceState.Closed)

    /** カメラを開く Flow。collect をやめると閉じる */
    private fun openCameraFlow(cameraId: String?): Flow<CameraDeviceState> {
        // A null id gives a flow that emits Error once and completes, so the state stays Error
        // until the lifecycle changes.
        cameraId ?: return flowOf(CameraDeviceState.Error)
        return callbackFlow {
            // The opened device is remembered here so that awaitClose can close it. It stays null
            // if onOpened never fires.
            var openedCamera: CameraDevice? = null
            val callback = object : CameraDevice.StateCallback() {
                override fun onOpened(camera: CameraDevice) {
                    openedCamera = camera
                    // trySend is used because these callbacks cannot suspend; the send result is
                    // ignored.
                    trySend(CameraDeviceState.Open(camera))
                }

                override fun onDisconnected(camera: CameraDevice) {
                    camera.close()
                    trySend(CameraDeviceState.Error)
                }

                override fun onError(camera: CameraDevice, error: Int) {
                    camera.close()
                    trySend(CameraDeviceState.Error)
                }
            }
            try {
                // openCamera can throw, for example when access is denied. The exception is turned
                // into an Error state instead of failing the flow.
                cameraManager.openCamera(cameraId, callback, mainHandler)
            } catch (e: Exception) {
                trySend(CameraDeviceState.Error)
            }
            // awaitClose keeps the producer alive until the collector is cancelled.
            awaitClose { openedCamera?.close() }
        }
    }

    /** プレビューを出す SurfaceHolder を設定する。null で外す */
    fun setPreviewSurfaceHolder(holder: SurfaceHolder?) {
        // A new holder restarts the preview through the combine in init. Setting an equal holder
        // again does nothing, since StateFlow skips values that are equal to the current one.
        surfaceHolderFlow.value = holder
    }

    /** 撮影モードを切り替える。プレビューがやり直しになる */
    fun switchCaptureMode(mode: CaptureMode) {
        // Changing the mode restarts the preview, and startPreview then picks TEMPLATE_RECORD or
        // TEMPLATE_PREVIEW from this value.
        _captureModeFlow.value = mode
    }

    /** ズーム倍率を変える */
    fun updateZoomData(data: CameraZoomData) {
        // The value is not clamped to the ranges here. It is forwarded as given to the zoom
        // collectors that startPreview launches.
        _cameraZoomDataFlow.value = data
    }

    /** エラーダイアログを閉じる */
    fun closeError() {
        _errorFlow.value = null
    }

    /** 横画面か */
    private val isLandscape: Boolean
        get() = context.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE

    /** 端末の向きに合わせた撮影解像度。幅と高さ */
    fun getOrientatedResolution(cameraSettingData: CameraSettingData): Pair<Int, Int> {
        // maxOf compares the enum values by declaration order. For example, front 720P and back
        // 1080P in portrait give 1080 by 1920.
        val size = cameraSettingData.highestResolution.let { if (isLandscape) it.landscape else it.portrait }
        return size.width to size.height
    }

    /** カメラ映像を受け取る SurfaceTexture の大きさを、そのカメラの解像度の設定にする。カメラのセンサーは横向き */
    fun setResolution(texture: AkariGraphicsSurfaceTexture, cameraSettingData: CameraSettingData) {
        // Any texture that is not one of the two front fields is treated as the back camera. The
        // landscape size is always used; back 1080P gives 1920 by 1080 in either orientation.
        val isFront = texture == previewFrontCameraAkariSurfaceTexture || texture == recordFrontCameraAkariSurfaceTexture
        val size = (if (isFront) cameraSettingData.frontCameraResolution else cameraSettingData.backCameraResolution).landscape
        texture.setTextureSize(size.width, size.height)
    }

    /** 写真モードの準備。ImageReader に描画する */
    suspend fun initPictureMode(cameraSettingData: CameraSettingData) {
        // Releasing first ensures that only one output, the ImageReader or the MediaRecorder, and
        // one processor exist at a time.
        releaseRecordOutput()
        val (width, height) = getOrientatedResolution(cameraSettingData)
        // RGBA_8888 matches the ARGB_8888 bitmap copy in saveJpegImage. maxImages 2 allows
        // acquireLatestImage to drop an older frame.
        val reader = ImageReader.newInstance(width, height, PixelFormat.RGBA_8888, 2)
        imageReader = reader
        prepareRecordGraphics(reader.surface, width, height, false, cameraSettingData)
    }

    /** 動画モードの準備。MediaRecorder の Surface に描画する */
    suspend fun initVideoMode(cameraSettingData: CameraSettingData) {
        releaseRecordOutput()
        val (width, height) = getOrientatedResolution(cameraSettingData)
        // 写真と同じフォルダ名で Movies に保存する
        val contentValues = ContentValues().apply {
            put(MediaStore.MediaColumns.DISPLAY_NAME, "${System.currentTimeMillis()}.mp4")
            put(MediaStore.MediaColumns.RELATIVE_PATH, "${Environment.DIRECTORY_MOVIES}/KomaDroid")
            // IS_PENDING 1 hides the entry until awaitStopRecordVideo clears it.
            // releaseRecordOutput deletes an entry that is still pending.
            put(MediaStore.MediaColumns.IS_PENDING, 1)
        }
        // If insert or open fails, the method returns with mediaRecorder still null, so
        // startRecordVideo does nothing.
        val uri = context.contentResolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, contentValues) ?: return
        val fileDescriptor = context.contentResolver.openFileDescriptor(uri, "w") ?: return
        videoFileUri = uri
        videoFileDescriptor = fileDescriptor
        val recorder = MediaRecorder(context).apply {
            // MediaRecorder requires this order: sources, then the output format, then the
            // encoders and sizes, with prepare last.
            setAudioSource(MediaRecorder.AudioSource.MIC)
            setVideoSource(MediaRecorder.VideoSource.SURFACE)
            setOutputFormat(MediaRecorder.OutputFormat.MPEG_4)
            setOutputFile(fileDescriptor.fileDescriptor)
            setVideoEncoder(cameraSettingData.videoCodec.encoder)
            setVideoEncodingBitRate(cameraSettingData.videoBitrate)
            setVideoFrameRate(cameraSettingData.videoFps)
            setVideoSize(width, height)
            setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
            setAudioEncodingBitRate(192_000)
            setAudioSamplingRate(48_000)
            prepare()
        }
        mediaRecorder = recorder
        // A 10-bit texture is requested only for video with isTenBitHdr set; picture mode always
        // passes false.
        prepareRecordGraphics(recorder.surface, width, height, cameraSettingData.isTenBitHdr, cameraSettingData)
    }

    /** 撮影・録画用の描画先と SurfaceTexture を用意する */
    private suspend fun prepareRecordGraphics(surface: Surface, width: Int, height: Int, isTenBitTexture: Boolean, cameraSettingData: CameraSettingData) {
        // These settings are kept for awaitTakePicture and for preparing the next recording in
        // awaitStopRecordVideo.
        currentSettingData = cameraSettingData
        val processor = AkariGraphicsProcessor(surface = surface, width = width, height = height, isTenBitTexture = isTenBitTexture)
        processor.prepare()
        recordGraphicsProcessor = processor
        if (recordFrontCameraAkariSurfaceTexture == null) {
            recordFrontCameraAkariSurfaceTexture = processor.genTextureId { textureId -> AkariGraphicsSurfaceTexture(textureId) }
        }
        if (recordBackCameraAkariSurfaceTexture == null) {
            recordBackCameraAkariSurfaceTexture = processor.genTextureId { textureId -> AkariGraphicsSurfaceTexture(textureId) }
        }
        recordFrontCameraAkariSurfaceTexture?.let { setResolution(it, cameraSettingData) }
        recordBackCameraAkariSurfaceTexture?.let { setResolution(it, cameraSettingData) }
    }

    /**
     * 両方のカメラでキャプチャーセッションを作り、プレビューと撮影用の SurfaceTexture に映像を流す。
     * 呼び出し元（プレビュー）がキャンセルされるとセッションも閉じる
     */
    suspend fun startPreview() {
        // Nothing happens unless both cameras are currently Open.
        val backCamera = backCameraDevice ?: return
        val frontCamera = frontCameraDevice ?: return
        val template = if (captureModeFlow.value == CaptureMode.VIDEO) CameraDevice.TEMPLATE_RECORD else CameraDevice.TEMPLATE_PREVIEW
        // Textures that are still null are skipped, so a session may target only the preview
        // surface.
        val backSurfaceList = listOfNotNull(previewBackCameraAkariSurfaceTexture, recordBackCameraAkariSurfaceTexture).map { Surface(it.surfaceTexture) }
        val frontSurfaceList = listOfNotNull(previewFrontCameraAkariSurfaceTexture, recordFrontCameraAkariSurfaceTexture).map { Surface(it.surfaceTexture) }
        // The sessions are created one after the other. Each call suspends until configured, and a
        // failed configuration throws out of startPreview.
        val backCameraCaptureSession = backCamera.awaitCaptureSession(backSurfaceList)
        val frontCameraCaptureSession = frontCamera.awaitCaptureSession(frontSurfaceList)
        // The zoom is read once for the initial requests; later changes are applied by the
        // collectors launched below.
        val zoomData = cameraZoomDataFlow.value
        val backCameraCaptureRequest = backCamera.buildCaptureRequest(template, backSurfaceList, zoomData.currentBackCameraZoom)
        val frontCameraCaptureRequest = frontCamera.buildCaptureRequest(template, frontSurfaceList, zoomData.currentFrontCameraZoom)
        backCameraCaptureSession.setRepeatingRequest(backCameraCaptureRequest.build(), null, null)
        frontCameraCaptureSession.setRepeatingRequest(frontCameraCaptureRequest.build(), null, null)
        // プレビューの子としてズームを反映し続ける。終わったらセッションを閉じる
        CoroutineScope(currentCoroutineContext()).launch {
            try {
                // cameraZoomDataFlow is a StateFlow and never completes, so this call normally
                // ends only through cancellation or an exception.
                collectZoomFlowDuringPreview(backCameraCaptureSession, backCameraCaptureRequest, frontCameraCaptureSession, frontCameraCaptureRequest)
            } finally {
                backCameraCaptureSession.close()
                frontCameraCaptureSession.close()
                (backSurfaceList + frontSurfaceList).forEach { it.release() }
            }
        }
    }

    /** 出力先とズーム倍率を入れたリクエストを作る */
    private fun CameraDevice.buildCaptureRequest(template: Int, outputList: List<Surface>, zoom: Float) =
        createCaptureRequest(template).apply {
            // Every surface is a target, so the preview textures and the record textures receive
            // the same frames.
            outputList.forEach { addTarget(it) }
            set(CaptureRequest.CONTROL_ZOOM_RATIO, zoom)
        }

    /** キャプチャーセッションを作って、構成されるまで待つ */
    @Suppress("DEPRECATION")
    private suspend fun CameraDevice.awaitCaptureSession(outputList: List<Surface>) = suspendCancellableCoroutine { continuation ->
        createCaptureSession(outputList, object : CameraCaptureSession.StateCallback() {
            override fun onConfigured(session: CameraCaptureSession) {
                continuation.resume(session)
            }

            // This exception resumes awaitCaptureSession, so the failure reaches startPreview's
            // caller.
            override fun onConfigureFailed(session: CameraCaptureSession) {
                continuation.resumeWithException(IllegalStateException("onConfigureFailed"))
            }
        }, mainHandler)
    }

    /** ズーム倍率の Flow を collect して、背面・前面カメラのリクエストに反映する */
    suspend fun collectZoomFlowAndSetZoomLevel(
        backCameraCaptureSession: CameraCaptureSession,
        backCameraCaptureRequest: CaptureRequest.Builder,
        frontCameraCaptureSession: CameraCaptureSession,
        frontCameraCaptureRequest: CaptureRequest.Builder
    ) = coroutineScope {
        // Both children run at once, and coroutineScope returns only after both finish, which
        // keeps the preview child suspended.
        launch { BackZoomLevelSetter(this@KomaDroidCameraManager, backCameraCaptureRequest, backCameraCaptureSession).start() }
        launch { collectFrontZoomFlow(frontCameraCaptureRequest, frontCameraCaptureSession) }
    }

    /**
     * 1フレーム描画する。メインのカメラを全体に、もう片方を [xPos] [yPos] [scale] の小窓に描く
     *
     * @param isRecording 撮影・録画用なら true。カメラの新しいフレームを待つ
     */
    suspend fun drawFrame(
        textureRenderer: AkariGraphicsTextureRenderer,
        frontSurfaceTexture: AkariGraphicsSurfaceTexture,
        backCameraSurfaceTexture: AkariGraphicsSurfaceTexture,
        isRecording: Boolean = false
    ) {
        // The main texture fills the frame and the other one goes into the small window; isFlip
        // swaps which camera is main.
        val (mainTexture, subTexture) = if (isFlip) frontSurfaceTexture to backCameraSurfaceTexture else backCameraSurfaceTexture to frontSurfaceTexture
        // 横画面ではドラッグの向きが 90 度回っているので、座標も回す
        val (windowX, windowY) = if (isLandscape) -yPos to xPos else xPos to yPos
        // The main texture is drawn first so that the small window ends up on top of it.
        textureRenderer.drawSurfaceTexture(mainTexture, isRecording)
        textureRenderer.drawSurfaceTexture(subTexture, isRecording) { mvpMatrix ->
            Matrix.translateM(mvpMatrix, 0, windowX, windowY, 0f)
            // translateM followed by scaleM means vertices are scaled first and then moved. With
            // scale 0.3, the small window covers 0.3 of each axis, centred on the window position.
            Matrix.scaleM(mvpMatrix, 0, scale, scale, 1f)
        }
    }

    /** 写真を撮る。合成した1フレームを JPEG で保存してトーストを出す */
    suspend fun awaitTakePicture() {
        // All three values are set only after initPictureMode, so without it the call returns
        // silently.
        val processor = recordGraphicsProcessor ?: return
        val reader = imageReader ?: return
        val settingData = currentSettingData ?: return
        processor.drawOneshot(AwaitTakePictureLambda(this))
        // The JPEG is saved on the IO dispatcher, and the toast is then shown on Main.
        withContext(Dispatchers.IO) { saveJpegImage(reader, settingData) }
        withContext(Dispatchers.Main) { ShowTakePictureToast(this@KomaDroidCameraManager).show() }
    }

    /** 録画を始める */
    suspend fun startRecordVideo() {
        // This requires a successful initVideoMode; otherwise it returns without starting.
        val processor = recordGraphicsProcessor ?: return
        val recorder = mediaRecorder ?: return
        // The recorder starts before the draw loop, so frames are drawn only into a running
        // encoder surface.
        recorder.start()
        _isVideoRecordingFlow.value = true
        // The loop runs on the manager scope, so it outlives the caller until it is stopped or
        // released.
        recordJob = scope.launch {
            processor.drawLoop { renderer ->
                drawFrame(renderer, recordFrontCameraAkariSurfaceTexture!!, recordBackCameraAkariSurfaceTexture!!, isRecording = true)
                AkariGraphicsProcessor.LoopContinueData(true, System.nanoTime())
            }
        }
    }

    /** 録画を止めて保存する。次の録画の準備もする */
    suspend fun awaitStopRecordVideo() {
        val recorder = mediaRecorder ?: return
        // The draw loop is cancelled and awaited before stop, so no frame is drawn into the
        // surface after the recorder stops.
        recordJob?.cancelAndJoin()
        recordJob = null
        recorder.stop()
        // 保存が終わったので、動画ファイルを公開する
        val uri = videoFileUri
        videoFileDescriptor?.close()
        // The fields are cleared before the update, so the releaseRecordOutput call inside
        // initVideoMode does not delete the finished file.
        videoFileUri = null
        videoFileDescriptor = null
        if (uri != null) {
            // Setting IS_PENDING to 0 makes the finished video visible to other apps.
            context.contentResolver.update(uri, ContentValues().apply { put(MediaStore.MediaColumns.IS_PENDING, 0) }, null, null)
        }
        _isVideoRecordingFlow.value = false
        // This immediately prepares a new pending file and recorder with the last settings.
        currentSettingData?.let { initVideoMode(it) }
    }

    /** 撮影・録画用の描画先を閉じる。保存されなかった動画ファイルは消す */
    private suspend fun releaseRecordOutput() {
        // The draw loop is stopped before its processor is destroyed.
        recordJob?.cancelAndJoin()
        recordJob = null
        recordGraphicsProcessor?.destroy {
            recordFrontCameraAkariSurfaceTexture?.detachGl()
            recordBackCameraAkariSurfaceTexture?.detachGl()
        }
        recordGraphicsProcessor = null
        imageReader?.close()
        imageReader = null
        mediaRecorder?.release()
        mediaRecorder = null
        videoFileDescriptor?.close()
        videoFileDescriptor = null
        // Only a video that was never finished still has its uri here, because
        // awaitStopRecordVideo clears the uri of a completed one.
        videoFileUri?.let { context.contentResolver.delete(it, null, null) }
        videoFileUri = null
        _isVideoRecordingFlow.value = false
    }

    /** すべて閉じる */
    private suspend fun releaseAll() {
        releaseRecordOutput()
        // Only devices whose state is currently Open are closed here.
        backCameraDevice?.close()
        frontCameraDevice?.close()
        listOfNotNull(
            previewFrontCameraAkariSurfaceTexture,
            previewBackCameraAkariSurfaceTexture,
            recordFrontCameraAkariSurfaceTexture,
            recordBackCameraAkariSurfaceTexture
        ).forEach { it.destroy() }
    }

    /** カメラ、セッション、録画、描画をすべて終了する */
    fun destroy() {
        // Cancelling the scope ends all collection and triggers the cleanup coroutine launched in
        // init.
        scope.cancel()
    }

    /** 撮影モード */
    enum class CaptureMode {
        /** 写真 */
        PICTURE,

        /** 動画 */
        VIDEO
    }

    /**
     * 前面・背面カメラのズーム倍率
     *
     * @param currentFrontCameraZoom 前面カメラの今の倍率
     * @param currentBackCameraZoom 背面カメラの今の倍率
     * @param frontCameraZoomRange 前面カメラの倍率の範囲
     * @param backCameraZoomRange 背面カメラの倍率の範囲
     */
    data class CameraZoomData(
        val currentFrontCameraZoom: Float,
        val currentBackCameraZoom: Float,
        val frontCameraZoomRange: ClosedFloatingPointRange<Float>,
        val backCameraZoomRange: ClosedFloatingPointRange<Float>
    )
}
