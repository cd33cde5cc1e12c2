/*
 * Offers a filled toggle button for allowing the small window to be moved and resized. It holds no
 * state: checked mirrors moveEnable, and a press hands the opposite value to onMoveEnable. The
 * icon therefore changes only once the caller passes the new value back.
 */
package io.github.briromex.komadroid.ui.components

import androidx.compose.material3.FilledIconToggleButton
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import io.github.briromex.komadroid.R

/**
 * 小窓の移動、拡大縮小を許可するボタン
 *
 * @param moveEnable 許可しているか
 * @param onMoveEnable 押したとき。切り替え後の値
 */
@Composable
fun MoveEnableButton(
    modifier: Modifier = Modifier,
    moveEnable: Boolean,
    onMoveEnable: (Boolean) -> Unit
) {
    FilledIconToggleButton(
        checked = moveEnable,
        onCheckedChange = onMoveEnable,
        modifier = modifier
    ) {
        // 許可中はチェック、そうじゃなければ移動のアイコン
        Icon(
            painter = painterResource(id = if (moveEnable) R.drawable.ic_check_24 else R.drawable.ic_drag_pan_24),
            contentDescription = null
        )
    }
}
