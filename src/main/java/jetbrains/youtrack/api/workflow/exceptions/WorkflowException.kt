/*
 * Base workflow exception that ties a localized message to an optional issue, a rule full name and
 * a cause.
 */
package jetbrains.youtrack.api.workflow.exceptions

import jetbrains.youtrack.core.l10n.LocalizationObject
import jetbrains.youtrack.core.l10n.LocalizedLogicException
import jetbrains.youtrack.core.persistent.issue.XdIssue

/**
 * The issue is open, so subclasses can override it with a non-null type.
 */
open class WorkflowException(
    open val issue: XdIssue?,
    val ruleFullName: String?,
    l10nObject: LocalizationObject,
    e: Exception? = null
) : LocalizedLogicException(l10nObject, e) {

    /**
     * Builds the message from the cause, using an empty string when the cause has no message.
     */
    constructor(issue: XdIssue, ruleFqName: String, e: Exception) : this(
        issue, ruleFqName, LocalizationObject("WorkflowException.Workflow_error_caused_by_{0}", e.message ?: ""), e
    )

}
