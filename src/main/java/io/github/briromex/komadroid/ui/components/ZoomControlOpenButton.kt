/*
 * Draws two small buttons in a row, front camera first and back camera second, each showing its
 * camera icon and the current zoom ratio read from CameraZoomData. ZoomControlOpenButton picks the
 * icon, zoom value and click handler for each side and hands them to the private ZoomButton, which
 * lays out the icon and the formatted ratio. Pressing either button only calls its handler;
 * opening a slider is left to the caller.
 */
package io.github.briromex.komadroid.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.FilledTonalButton
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import io.github.briromex.komadroid.KomaDroidCameraManager
import io.github.briromex.komadroid.R

/**
 * ズームのスライダーを開くボタン。前面カメラと背面カメラの二つを横に並べる
 *
 * @param zoomData 今のズーム倍率
 * @param onFrontCameraZoomClick 前面カメラのボタンを押したとき
 * @param onBackCameraZoomClick 背面カメラのボタンを押したとき
 */
@Composable
fun ZoomControlOpenButton(
    modifier: Modifier = Modifier,
    zoomData: KomaDroidCameraManager.CameraZoomData,
    onFrontCameraZoomClick: () -> Unit,
    onBackCameraZoomClick: () -> Unit,
) {
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.spacedBy(10.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        ZoomButton(
            iconResId = R.drawable.ic_photo_camera_front_24,
            zoom = zoomData.currentFrontCameraZoom,
            onClick = onFrontCameraZoomClick
        )
        ZoomButton(
            iconResId = R.drawable.ic_photo_camera_24,
            zoom = zoomData.currentBackCameraZoom,
            onClick = onBackCameraZoomClick
        )
    }
}

/**
 * カメラのアイコンとズーム倍率を出す小さいボタン
 *
 * @param iconResId カメラのアイコン
 * @param zoom ズーム倍率
 * @param onClick 押したとき
 */
@Composable
private fun ZoomButton(
    iconResId: Int,
    zoom: Float,
    onClick: () -> Unit
) {
    // The horizontal content padding is narrowed to 10 dp, which keeps both buttons compact enough
    // to sit side by side.
    FilledTonalButton(
        onClick = onClick,
        contentPadding = PaddingValues(horizontal = 10.dp)
    ) {
        // The ratio after the icon is formatted with the default locale and rounded to one
        // decimal. For example, 2.37 becomes x2.4, and a locale that uses a decimal comma shows
        // x2,4.
        Icon(
            painter = painterResource(id = iconResId),
            contentDescription = null
        )
        // 小数点以下一桁。例: x1.0
        Text(
            modifier = Modifier.padding(start = 5.dp),
            text = "x%.1f".format(zoom)
        )
    }
}
