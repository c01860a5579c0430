/*
 * Signals that a named field of an issue is required, optionally with a details message.
 */
package jetbrains.youtrack.api.workflow.exceptions

import jetbrains.youtrack.core.l10n.LocalizationObject
import jetbrains.youtrack.core.persistent.issue.XdIssue

class FieldRequiredException : WorkflowException {
    /**
     * Narrows the base issue to non-null, since both constructors take a non-null issue.
     */
    override val issue: XdIssue
    val fieldName: String

    /**
     * Uses a message template that takes only the field name.
     */
    constructor(issue: XdIssue, ruleFqName: String?, fieldName: String) : super(issue, ruleFqName,
            LocalizationObject("FieldRequiredException.{0}_is_required",
                    fieldName)) {
        this.issue = issue
        this.fieldName = fieldName
    }

    /**
     * Uses a template that adds the details message as its second argument.
     */
    constructor(issue: XdIssue, ruleFqName: String?, fieldName: String, message: String)
        : super(issue, ruleFqName,
            LocalizationObject("FieldRequiredException.{0}_is_required_details_{1}",
                    fieldName, message)) {
        this.issue = issue
        this.fieldName = fieldName
    }
}
