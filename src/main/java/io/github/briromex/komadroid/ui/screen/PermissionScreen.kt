/*
 * Shows the screen that requests the permissions in PermissionTool.REQUIRED_PERMISSION_LIST and
 * tells the user whether this device reports a front and back camera pair that can be opened at
 * once. The concurrency check runs once through remember, and its result only picks which pair of
 * texts to show. Pressing the button launches the multi-permission request, and the result
 * callback decides whether to leave the screen.
 */
package io.github.briromex.komadroid.ui.screen

import android.content.Context
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import io.github.briromex.komadroid.PermissionTool
import io.github.briromex.komadroid.R

/**
 * 権限を貰う画面
 * 前面と背面のカメラを同時に開けそうかもここで出す。
 *
 * @param onPermissionGranted 必要な権限が全部貰えたら呼ばれる
 */
@Composable
fun PermissionScreen(onPermissionGranted: () -> Unit) {
    val context = LocalContext.current
    // 端末の情報なので一度だけ調べる
    val isSupportConcurrentCamera = remember { isSupportFrontBackConcurrentCamera(context) }

    // 権限を求める。拒否されたらこの画面のまま
    val permissionRequest = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.RequestMultiplePermissions(),
        onResult = {
            if (PermissionTool.isGrantedPermission(context)) {
                // The result map from the launcher is ignored and grants are re-read from the
                // context. onPermissionGranted therefore runs only when PermissionTool reports
                // everything granted, and a partial or refused answer leaves the user here to
                // press the button again.
                onPermissionGranted()
            }
        }
    )

    // Scaffold の innerPadding でシステムバーの下に潜らないようにする
    Scaffold { innerPadding ->
        Column(
            modifier = Modifier
                .padding(innerPadding)
                .fillMaxSize()
                .verticalScroll(rememberScrollState())
                .padding(20.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp)
        ) {
            Text(
                text = stringResource(R.string.screen_permission_title),
                style = MaterialTheme.typography.headlineMedium
            )
            Text(text = stringResource(R.string.screen_permission_description))

            // 同時にカメラを開けるか
            Text(
                text = stringResource(
                    if (isSupportConcurrentCamera) R.string.screen_permission_support_ok else R.string.screen_permission_support_maybe
                ),
                style = MaterialTheme.typography.titleMedium
            )
            Text(
                text = stringResource(
                    if (isSupportConcurrentCamera) R.string.screen_permission_support_description_ok else R.string.screen_permission_support_description_maybe
                )
            )

            Button(onClick = { permissionRequest.launch(PermissionTool.REQUIRED_PERMISSION_LIST) }) {
                Text(text = stringResource(R.string.screen_permission_grant_button))
            }
        }
    }
}

/**
 * 背面カメラと前面カメラを同時に開ける組み合わせがあるか
 * [CameraManager.getConcurrentCameraIds] の組の中に、背面と前面の両方が入っていれば true。
 * 問い合わせ出来ない、失敗した場合は分からないので false。
 *
 * @param context [Context]
 * @return 同時に開けるなら true
 */
private fun isSupportFrontBackConcurrentCamera(context: Context): Boolean {
    // concurrentCameraIds lists the sets of cameras the device can stream together. Each set is
    // checked on its own, so a back camera and a front camera must sit in the same set.
    val cameraManager = context.getSystemService(CameraManager::class.java)
    // runCatching turns any throwable raised while querying camera ids or characteristics into the
    // false default.
    return runCatching {
        cameraManager.concurrentCameraIds.any { cameraIdSet ->
            val lensFacingList = cameraIdSet.map { cameraId ->
                cameraManager.getCameraCharacteristics(cameraId).get(CameraCharacteristics.LENS_FACING)
            }
            // Example: a set whose two cameras report LENS_FACING_BACK and LENS_FACING_FRONT makes
            // any return true. A set holding only back cameras gives false, and so do a back
            // camera and a front camera that sit in different sets. A camera whose LENS_FACING is
            // null only adds null to the list.
            CameraCharacteristics.LENS_FACING_BACK in lensFacingList && CameraCharacteristics.LENS_FACING_FRONT in lensFacingList
        }
    }.getOrDefault(false)
}
