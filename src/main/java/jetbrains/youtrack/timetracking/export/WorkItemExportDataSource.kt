/*
 * Exports work items as table rows through a DataExportWriter. The constructor keeps at most the
 * first 2000 items. writeHeader emits ten fixed column titles plus one per requested issue field.
 * The writer then alternates hasNextDataRow and writeDataRow, which walk the list with a counter.
 * Two maps reuse duration presentations and per-issue field values across rows.
 */
package jetbrains.youtrack.timetracking.export

import jetbrains.charisma.main.isEmpty
import jetbrains.charisma.parser.dateFieldService
import jetbrains.charisma.persistent.xdLoggedInUser
import jetbrains.youtrack.api.parser.FilterParam
import jetbrains.youtrack.api.parser.IField
import jetbrains.youtrack.api.reports.DataExportWriter
import jetbrains.youtrack.api.reports.ExportDataSource
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.core.security.Operation
import jetbrains.youtrack.persistent.security.loggedInUserPerRequestSecurityCache
import jetbrains.youtrack.timetracking.periodField.DurationValue
import jetbrains.youtrack.timetracking.persistence.XdIssueWorkItem

// Maximum number of work items written to one export
private const val limit = 2000

class WorkItemExportDataSource(workItems: Sequence<XdIssueWorkItem>, private val issueFields: List<IField>?) : ExportDataSource {
    /**
     * Only the first 2000 items of the sequence are kept, so an input of 2500 items exports 2000
     * rows; the list is fixed for the rest of the export.
     */
    private val workItems = workItems.take(limit).toList()
    private val size = this.workItems.size
    /**
     * Index of the next row to write; it only moves forward, in writeDataRow.
     */
    private var counter = 0
    private val futureDateGrouping = dateFieldService.createFutureDateGrouping()
    private val user = xdLoggedInUser
    /**
     * Keyed by duration, so two items both lasting 90 share one DurationValue presentation.
     */
    private val cache = hashMapOf<Int, String>()
    /**
     * Keyed by readable issue ID, so several work items on one issue compute its field columns
     * once.
     */
    private val issueFieldsCache = hashMapOf<String, List<String?>>()

    override val fileName: String
        get() = "work_items"

    override fun beforeStart(context: DataExportWriter) {
    }

    override fun writeHeader(context: DataExportWriter) {
        context.writeString("Creator")
        context.writeString("Author")
        context.writeString("Type")
        context.writeString("Date")
        context.writeString("Duration")
        context.writeString("Duration Presentation")
        context.writeString("Comment")
        context.writeString("Issue ID")
        context.writeString("Issue Summary")
        context.writeString("Parent ID")
        // These columns must stay in the same order as the values appended by writeDataRow, or
        // cells land under the wrong titles.
        issueFields?.forEach { field ->
            context.writeString(field.presentation)
        }
    }

    /**
     * The export ends once the counter has reached the number of kept items; with no items, no
     * data row is written.
     */
    override fun hasNextDataRow(context: DataExportWriter) = counter < size

    override fun writeDataRow(context: DataExportWriter) {
        val workItem = workItems[counter]
        val issue = workItem.issue
        context.writeString(workItem.creator.visibleName)
        context.writeString(workItem.author.visibleName)
        context.writeString(workItem.type?.name)
        context.writeDate(workItem.date)
        context.writeInteger(workItem.duration)
        context.writeString(cache.getOrPut(workItem.duration) { DurationValue(workItem.duration).presentation })
        context.writeString(workItem.description)
        context.writeString(issue.idReadable)
        context.writeString(issue.summary)
        // The parent ID is only written when the current user may read the parent issue
        context.writeString(issue.parent?.takeIf { loggedInUserPerRequestSecurityCache.isAccessible(it, Operation.READ) }?.idReadable)

        // A null or empty field list writes no extra cells, which matches the header.
        if (!issueFields.isNullOrEmpty()) {
            getFieldValues(issue).forEach { value ->
                context.writeString(value)
            }
        }

        // Advancing only after every cell is written keeps hasNextDataRow pointing at the next
        // unwritten item.
        counter++
    }

    override fun beforeEnd(context: DataExportWriter) {
    }

    private fun getFieldValues(issueForValues: XdIssue): List<String?> {
        // Returns one string per issue field, in field order, so each row gets exactly as many
        // extra cells as the header has extra titles.
        return issueFieldsCache.computeIfAbsent(issueForValues.idReadable) {
            val result = ArrayList<String?>()
            issueFields?.forEach { field ->
                val issueValues = ArrayList<String?>()
                val values = field.getValues(issueForValues, user, futureDateGrouping)
                // With no values, the field's renderer output for null fills the cell, and a field
                // without a renderer yields a null cell.
                if (values.isEmpty()) {
                    issueValues.add(field.valueRenderer?.render(null))
                } else {
                    values?.forEach { value ->
                        val param = FilterParam(field, value)
                        issueValues.add(param.displayNameWithoutMe)
                    }
                }
                // Several values of one field share a single cell; the default joinToString
                // separator gives, for example, "A, B".
                result.add(issueValues.joinToString())
            }
            result
        }
    }
}
