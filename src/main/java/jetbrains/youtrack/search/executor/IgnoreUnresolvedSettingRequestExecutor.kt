/*
 * Decides whether a search request should ignore the unresolved setting. A request that names a
 * single issue answers true at once. Otherwise the base traversal runs, and each positive field
 * value or range asks its field through isIgnoreUnresolvedSetting. Both and and or are logical OR,
 * so one matching term anywhere decides the answer.
 */
package jetbrains.youtrack.search.executor

import jetbrains.youtrack.api.context.IContext
import jetbrains.youtrack.api.parser.IField
import jetbrains.youtrack.api.parser.IFieldValue
import jetbrains.youtrack.core.persistent.issue.XdIssueFolder
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.search.parser.getSingleIssue
import jetbrains.youtrack.search.parser.SearchRequestExecutor
import jetbrains.youtrack.search.parser.SearchRequestNode

public open class IgnoreUnresolvedSettingRequestExecutor : SearchRequestExecutor<Boolean>() {

    public override fun filter(searchRequest: SearchRequestNode, context: IContext, me: XdUser): Boolean {
        if (searchRequest.getSingleIssue() != null) return true
        return super.filter(searchRequest, context, me)
    }

    public override fun filterContextIssueFolder(folder: XdIssueFolder, context: IContext, me: XdUser): Boolean? {
        return false
    }

    public override fun hasField(field: IField, nodeIsPos: Boolean): Boolean? {
        return false
    }

    public override fun getValue(field: IField, value: IFieldValue<*>?, nodeIsPos: Boolean): Boolean? {
        return nodeIsPos && field.isIgnoreUnresolvedSetting(value)
    }

    public override fun getRangeValue(field: IField, leftValues: List<IFieldValue<*>>?, rightValues: List<IFieldValue<*>>?, nodeIsPos: Boolean, assertMaxValues: (Int) -> Unit): Boolean? {
        // A range has no single value, so the field is asked with null.
        return nodeIsPos && field.isIgnoreUnresolvedSetting(null)
    }

    public override fun filterText(pos: Boolean, query: String): Boolean {
        return false
    }

    public override fun and(left: Boolean, right: Boolean): Boolean {
        return left || right
    }

    public override fun or(left: Boolean, right: Boolean): Boolean {
        return left || right
    }

    public override fun empty(): Boolean {
        return false
    }

    public override fun merge(): Boolean {
        // Both the pos and neg maps are read, so a true stored in either one makes the result
        // true.
        return pos.values.any { it } || neg.values.any { it }
    }
}
