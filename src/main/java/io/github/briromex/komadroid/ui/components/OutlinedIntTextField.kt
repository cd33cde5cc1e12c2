/*
 * Shows a single-line text field with a numeric keyboard for editing an Int. The text typed so far
 * is kept in local state, and the caller's callback receives only text that parses as an Int. The
 * text is seeded from value once, and later changes to value do not replace what is shown.
 */
package io.github.briromex.komadroid.ui.components

import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.OutlinedTextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.KeyboardType

@Composable
fun OutlinedIntTextField(
    modifier: Modifier = Modifier,
    value: Int,
    onValueChange: (Int) -> Unit,
    label: (@Composable () -> Unit)? = null,
    suffix: (@Composable () -> Unit)? = null,
) {
    // 入力中の文字列はそのまま保持し、数値に変換できたときだけ通知する
    var stateNumber by remember { mutableStateOf(value.toString()) }
    OutlinedTextField(
        value = stateNumber,
        modifier = modifier,
        label = label,
        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
        suffix = suffix,
        singleLine = true,
        onValueChange = remember(onValueChange) {
            {
                // Storing the raw text first lets partial input such as "" or "-" stay visible
                // even though it is not a number yet.
                stateNumber = it
                // For example, "-5" reports -5, while "12a" or "99999999999" (past Int range) make
                // toIntOrNull return null, so nothing is reported.
                it.toIntOrNull()?.let { onValueChange(it) }
            }
        }
    )
}
