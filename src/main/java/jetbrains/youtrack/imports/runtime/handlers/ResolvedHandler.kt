/*
 * Imports an issue's resolved time as a Long timestamp and writes it straight onto the issue.
 */
package jetbrains.youtrack.imports.runtime.handlers

import jetbrains.youtrack.core.persistent.XdProjectDocument
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.imports.api.DateTimeFieldValue
import jetbrains.youtrack.imports.api.FieldType

class ResolvedHandler : PredefinedFieldHandler<Long>("resolved", FieldType.DATE_AND_TIME) {
    /**
     * The number is cut to a Long, so 1.9 becomes 1.
     */
    override fun transformFromNumber(number: Number, path: String): DateTimeFieldValue =
        DateTimeFieldValue(number.toLong())

    override fun createNullValue(): DateTimeFieldValue = DateTimeFieldValue(null)

    /**
     * document must be an XdIssue; when no value was converted, resolved is set to null.
     */
    override fun setValuesToDocument(fieldHr: String, document: XdProjectDocument) {
        (document as XdIssue).resolved = convertedValues.firstOrNull()
    }
}
