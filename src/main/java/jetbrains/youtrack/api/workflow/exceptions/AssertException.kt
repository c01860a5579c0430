/*
 * Workflow assertion failure built from a localization object, a plain message or a causing
 * exception, with each constructor forwarding to a base or sibling constructor.
 */
package jetbrains.youtrack.api.workflow.exceptions

import jetbrains.youtrack.core.l10n.LocalizationObject
import jetbrains.youtrack.core.persistent.issue.XdIssue

class AssertException : WorkflowException {
    constructor(issue: XdIssue?, ruleFqName: String?, l10nObject: LocalizationObject)
            : super(issue, ruleFqName, l10nObject)

    /**
     * A null message becomes an empty string, so the localization template gets a non-null
     * argument.
     */
    constructor(issue: XdIssue?, ruleFqName: String?, message: String?) : this(issue, ruleFqName, LocalizationObject("AssertException.Assertion_error_caused_by_{0}", message
            ?: "")) {
    }

    /**
     * Unlike the first two constructors, this one and the next require a non-null issue and rule
     * name.
     */
    constructor(issue: XdIssue, ruleFqName: String, e: Exception) : super(issue, ruleFqName, e)

    constructor(issue: XdIssue, ruleFqName: String, l10nObject: LocalizationObject, e: Exception?) : super(issue, ruleFqName, l10nObject, e)
}
