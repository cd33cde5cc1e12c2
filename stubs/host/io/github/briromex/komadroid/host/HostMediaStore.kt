/*
 * ホスト側（Robolectric）の MediaStore の置き換え。アプリ本体ではない。
 * Robolectric の content resolver には MediaStore のプロバイダーが無いので、行を覚え、中身をファイルに置く。
 */
package io.github.briromex.komadroid.host

import android.content.ContentProvider
import android.content.ContentValues
import android.net.Uri
import android.os.ParcelFileDescriptor
import java.io.File
import java.util.concurrent.ConcurrentHashMap

/** 追加された行を URI ごとに持つ MediaStore */
class HostMediaStore : ContentProvider() {

    /** 今ある行 */
    val rows = ConcurrentHashMap<Uri, ContentValues>()

    override fun onCreate() = true

    override fun insert(uri: Uri, values: ContentValues?): Uri = Uri.withAppendedPath(uri, "${System.nanoTime()}").also { rows[it] = ContentValues(values) }

    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = rows[uri]?.run { putAll(values); 1 } ?: 0

    override fun delete(uri: Uri, selection: String?, args: Array<String>?) = if (rows.remove(uri) == null) 0 else 1

    override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor =
        ParcelFileDescriptor.open(File(context!!.cacheDir, uri.lastPathSegment!!), ParcelFileDescriptor.parseMode(mode))

    /**
     * Gives null for every query, where the platform MediaStore provider returns a Cursor over the
     * matching rows.
     */
    override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, order: String?) = null

    override fun getType(uri: Uri) = null
}
