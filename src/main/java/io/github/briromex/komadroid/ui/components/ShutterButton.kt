/*
 * Draws the circular 100 dp shutter button as a clickable Surface with an add icon. Its fill and
 * 10 dp border switch between the theme's primary and error colors according to isError.
 */
package io.github.briromex.komadroid.ui.components

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import io.github.briromex.komadroid.R

/** シャッターボタンのサイズ */
private val ShutterButtonSize = 100.dp

/** コマ送りボタン */
@Composable
fun ShutterButton(
    modifier: Modifier = Modifier,
    onClick: () -> Unit,
    isError: Boolean,
) {
    // isError のときは赤色
    val containerColor = if (isError) {
        MaterialTheme.colorScheme.errorContainer
    } else {
        MaterialTheme.colorScheme.primaryContainer
    }
    val borderColor = if (isError) {
        MaterialTheme.colorScheme.error
    } else {
        MaterialTheme.colorScheme.primary
    }
    // size() is appended after the caller's modifier, so any padding the caller passes sits
    // outside the fixed 100 dp circle.
    Surface(
        onClick = onClick,
        modifier = modifier
            .size(ShutterButtonSize),
        shape = CircleShape,
        color = containerColor,
        border = BorderStroke(10.dp, borderColor)
    ) {
        // The 20 dp padding keeps the icon clear of the 10 dp border. The tint stays primary even
        // when isError is true.
        Icon(
            modifier = Modifier.padding(20.dp),
            painter = painterResource(R.drawable.ic_baseline_add_24),
            contentDescription = null,
            tint = MaterialTheme.colorScheme.primary
        )
    }
}
