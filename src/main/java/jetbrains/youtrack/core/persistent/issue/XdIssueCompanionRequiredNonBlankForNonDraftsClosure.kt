/*
 * Attaches the issue summary constraint to the constraint builder of a nullable string property of
 * an issue.
 */
package jetbrains.youtrack.core.persistent.issue

import kotlinx.dnq.simple.PropertyConstraintBuilder

internal object XdIssueCompanionRequiredNonBlankForNonDraftsClosure : (PropertyConstraintBuilder<XdIssue, String?>) -> Unit {
    override fun invoke(builder: PropertyConstraintBuilder<XdIssue, String?>) {
        // Adds a new IssueSummaryConstraint instance on every invocation.
        builder.constraints.add(IssueSummaryConstraint())
    }
}
