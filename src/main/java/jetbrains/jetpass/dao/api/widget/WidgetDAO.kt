/*
 * Adds archive handling to mutable widget storage: previewing a widget from an archive stream, and
 * reading a stored archive or one file inside it.
 */
package jetbrains.jetpass.dao.api.widget

import java.io.InputStream

import jetbrains.jetpass.api.widget.Widget
import jetbrains.jetpass.dao.api.MutableDAO

interface WidgetDAO : MutableDAO<Widget> {
    fun previewArchive(archive: InputStream): Widget
    fun getArchive(widgetId: String): InputStream
    fun getFileFromArchive(widgetId: String, filePath: String): InputStream
}
