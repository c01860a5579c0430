/*
 * Registers REST documentation for period custom fields. When invoked with a container, it adds
 * three entity doc references: one for the project-level field, one for the issue-level field and
 * one for the value type. Each reference gets its own doc block, and the issue field and value
 * type also get per-property docs.
 */
package jetbrains.youtrack.timetracking.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocContainer
import jetbrains.youtrack.gaprest.doc.model.GapEntityDocRef
import jetbrains.youtrack.timetracking.periodField.PeriodIssueCustomField
import jetbrains.youtrack.timetracking.periodField.PeriodProjectCustomField
import jetbrains.youtrack.timetracking.periodField.PeriodValue

/**
 * As a function object, it can be passed wherever a (GapDocContainer) -> Unit is expected, and it
 * holds no state of its own.
 */
object PeriodFieldRestDocClosure : (GapDocContainer) -> Unit {
    override fun invoke(container: GapDocContainer) {
        container.entities.add(
            GapEntityDocRef(PeriodProjectCustomField::class).apply {
                doc(PeriodFieldRestDocClosure1x1x1)
            })

        container.entities.add(
            GapEntityDocRef(PeriodIssueCustomField::class).apply {
                doc(PeriodFieldRestDocClosure1x2x1)
                property(PeriodIssueCustomField::value) {
                    primary { true }
                    doc { "Value of the period field in the issue." }
                    // The return type is given by name as a string, matching the PeriodValue
                    // entity registered just below.
                    returnTypes(listOf("PeriodValue"))
                }
            })

        container.entities.add(
            GapEntityDocRef(PeriodValue::class).apply {
                doc(PeriodFieldRestDocClosure1x3x1)
                property(PeriodValue::minutes) {
                    doc { "Value in minutes." }
                }
                // For PeriodValue, presentation rather than minutes is the property marked
                // primary.
                property(PeriodValue::presentation) {
                    primary { true }
                    doc { "Human-readable representation." }
                }
            })
    }
}
