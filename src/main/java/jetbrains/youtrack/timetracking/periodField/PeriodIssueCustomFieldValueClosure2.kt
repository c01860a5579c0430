/*
 * Supplies the value delegate of a period issue field, built on demand from the issue and field
 * that it captures.
 */
package jetbrains.youtrack.timetracking.periodField

import jetbrains.charisma.persistent.Issue
import jetbrains.gap.resource.metadata.Delegate

internal class PeriodIssueCustomFieldValueClosure2(private val issue: Issue?, private val owner: PeriodIssueCustomField) : () -> Delegate<PeriodIssueCustomField, PeriodValue?> {
    /**
     * Each call builds a new delegate, and the captured issue may be null.
     */
    override fun invoke(): Delegate<PeriodIssueCustomField, PeriodValue?> = PeriodIssueCustomFieldValueClosure2x1(issue, owner)
}
