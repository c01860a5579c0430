package jetbrains.charisma.keyword.issue

import jetbrains.charisma.parser.filter.BaseFieldValue
import jetbrains.youtrack.core.persistent.issue.XdIssue

/**
 * A value that names an issue, typed as its id ("ABC-12") or its number in a project; [issue]
 * is the issue it names, null when there is none.
 */
abstract class BaseIssueIdFieldValue(name: String, description: String?, matchingStart: Int = 0) :
        BaseFieldValue<XdIssue?>(null, name, description, matchingStart), IssueFieldValue {
    abstract override val issue: XdIssue?

    override val fieldValue: XdIssue? get() = issue
}
