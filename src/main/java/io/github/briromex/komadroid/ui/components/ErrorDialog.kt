/*
 * Shows an alert with a fixed error title, the given message and one OK button. Both the OK button
 * and a dismiss request call onDismiss. The dialog stays up while it is composed, so the caller
 * must stop composing it in that callback.
 */
package io.github.briromex.komadroid.ui.components

import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import io.github.briromex.komadroid.R

/**
 * エラーダイアログ
 *
 * @param text エラーの内容
 * @param onDismiss 閉じるとき
 */
@Composable
fun ErrorDialog(
    text: String,
    onDismiss: () -> Unit
) {
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(text = stringResource(R.string.dialog_error_title)) },
        text = { Text(text = text) },
        confirmButton = {
            TextButton(onClick = onDismiss) {
                Text(text = stringResource(android.R.string.ok))
            }
        }
    )
}
