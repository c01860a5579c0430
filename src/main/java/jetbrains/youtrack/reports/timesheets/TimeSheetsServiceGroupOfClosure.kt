/*
 * Maps a field value to its name, using an empty string when null.
 */
package jetbrains.youtrack.reports.timesheets

import jetbrains.youtrack.api.parser.IFieldValue

internal object TimeSheetsServiceGroupOfClosure : (IFieldValue<*>) -> CharSequence {
    override fun invoke(fieldValue: IFieldValue<*>): CharSequence = fieldValue.name ?: ""
}
