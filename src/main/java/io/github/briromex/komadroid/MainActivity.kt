/*
 * Launch Activity that turns on edge-to-edge drawing and then sets its Compose content to
 * ComposableSingletons.themedContent.
 */
package io.github.briromex.komadroid

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge

/** 起動する Activity。画面は全部 Compose で作る */
class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // システムバーの裏まで描画する
        enableEdgeToEdge()
        setContent(content = ComposableSingletons.themedContent)
    }
}
