/*
 * Writes the configured entry count limit, unchanged, into a field on WidgetArchive.
 */
package jetbrains.hub.server.feature

import jetbrains.jetpass.dao.dnq.api.widget.WidgetArchive

internal object WidgetArchiveMaxEntriesSetter: (Int) -> Unit {
    override fun invoke(value: Int) {
        WidgetArchive.MAX_ARCHIVE_FILE_NUMBER = value
    }
}
