package io.github.briromex.komadroid

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat

/** 権限関連 */
object PermissionTool {

    /** 必要な権限。カメラとマイク */
    val REQUIRED_PERMISSION_LIST = arrayOf(
        Manifest.permission.CAMERA,
        Manifest.permission.RECORD_AUDIO
    )

    /**
     * 必要な権限が全部付与されているか
     *
     * @param context [Context]
     * @return 全部あれば true。一つでも無ければ false
     */
    fun isGrantedPermission(context: Context): Boolean = REQUIRED_PERMISSION_LIST.all { permission ->
        ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED
    }
}
