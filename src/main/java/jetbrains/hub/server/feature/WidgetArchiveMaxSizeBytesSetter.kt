/*
 * Writes the configured total archive size limit, unchanged, into a field on WidgetArchive.
 */
package jetbrains.hub.server.feature

import jetbrains.jetpass.dao.dnq.api.widget.WidgetArchive

internal object WidgetArchiveMaxSizeBytesSetter: (Long) -> Unit {
    override fun invoke(value: Long) {
        WidgetArchive.MAX_ARCHIVE_FILE_SIZE = value
    }
}
