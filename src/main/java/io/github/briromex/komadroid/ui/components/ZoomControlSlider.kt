/*
 * Draws a pill-shaped, primary-colored bar that holds a zoom slider next to a label such as
 * "x2.0". The slider keeps no value of its own: it reports drags through onZoomChange and shows
 * whatever currentZoom the caller passes back in.
 */
package io.github.briromex.komadroid.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Slider
import androidx.compose.material3.SliderDefaults
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.contentColorFor
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * ズームコントロールのスライダー
 *
 * @param zoomRange スライダーの範囲
 * @param currentZoom ズーム
 * @param onZoomChange タッチしてスライダーを変更した
 */
@Composable
fun ZoomControlSlider(
    modifier: Modifier = Modifier,
    currentZoom: Float,
    zoomRange: ClosedFloatingPointRange<Float>,
    onZoomChange: (Float) -> Unit,
) {
    // The thumb and both track parts share the one on-primary color so they stand out on the
    // primary Surface, which also means the active and inactive parts of the track look alike.
    val contentColor = contentColorFor(MaterialTheme.colorScheme.primary)
    val sliderColors = SliderDefaults.colors(
        thumbColor = contentColor,
        activeTrackColor = contentColor,
        inactiveTrackColor = contentColor,
    )
    Surface(
        shape = CircleShape,
        color = MaterialTheme.colorScheme.primary,
        modifier = modifier
    ) {
        Row(
            modifier = Modifier.padding(horizontal = 20.dp),
            horizontalArrangement = Arrangement.spacedBy(10.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Unless the caller feeds the new value back as currentZoom, the thumb stays where it
            // was; weight(1f) gives it all the row width the label leaves free.
            Slider(
                value = currentZoom,
                onValueChange = onZoomChange,
                modifier = Modifier.weight(1f),
                valueRange = zoomRange,
                colors = sliderColors
            )
            Text(text = "x${currentZoom.formatText()}")
        }
    }
}

/**
 * Uses the default locale and rounds half up to one decimal, so 1.25f shows as "1.3", and some
 * locales write a comma instead.
 */
private fun Float.formatText() = String.format("%.1f", this)
