/*
 * Writes the configured per-entry size limit, unchanged, into a field on WidgetArchive.
 */
package jetbrains.hub.server.feature

import jetbrains.jetpass.dao.dnq.api.widget.WidgetArchive

internal object WidgetArchiveEntryMaxSizeBytesSetter: (Long) -> Unit {
    override fun invoke(value: Long) {
        WidgetArchive.MAX_UNCOMPRESSED_FILE_SIZE = value
    }
}
