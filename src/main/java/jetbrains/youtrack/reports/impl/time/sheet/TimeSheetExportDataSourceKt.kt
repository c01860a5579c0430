/*
 * Chooses a group's label. A linked issue's readable id and summary come first, then the linked
 * user's visible name, and last the group's own name.
 */
@file:JvmName("TimeSheetExportDataSourceKt")

package jetbrains.youtrack.reports.impl.time.sheet

internal fun getDisplayName(group: TimeSheetGroupJson): String {
    val meta = group.meta
    var result: String? = null
    if (meta != null) {
        meta.linkedIssue?.let {
            result = "${it.idReadable} ${it.summary}"
        }
        if (result == null) {
            result = meta.linkedUser?.visibleName
        }
    }
    if (result == null) {
        result = group.name
    }
    return result!!
}
