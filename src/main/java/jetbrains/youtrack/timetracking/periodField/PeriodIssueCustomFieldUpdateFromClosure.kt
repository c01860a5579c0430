/*
 * Names the value property of a period issue field as the field copied on update.
 */
package jetbrains.youtrack.timetracking.periodField

internal val PeriodIssueCustomFieldUpdateFromClosure = PeriodIssueCustomField::value
