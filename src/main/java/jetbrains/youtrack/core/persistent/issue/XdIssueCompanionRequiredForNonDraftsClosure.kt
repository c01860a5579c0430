package jetbrains.youtrack.core.persistent.issue

import kotlinx.dnq.simple.PropertyConstraintBuilder
import kotlinx.dnq.simple.requireIf

// Makes the property required only for issues that are not drafts
internal object XdIssueCompanionRequiredForNonDraftsClosure : (PropertyConstraintBuilder<XdIssue, *>) -> Unit {
    override fun invoke(builder: PropertyConstraintBuilder<XdIssue, *>) {
        // Drafts may leave the property empty; once an issue is not a draft the value becomes
        // mandatory.
        builder.requireIf { !isDraft }
    }
}
