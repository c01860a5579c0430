/*
 * Tests whether one given issue matches a parsed query by evaluating each condition to a Boolean
 * against that issue, with no query against the store. Folder context is checked by re-parsing the
 * folder's own query and matching the issue against it. "and"/"or" are plain Boolean operators.
 * merge requires every filter group's positive side to hold and its negative side to fail.
 */
package jetbrains.youtrack.search.executor

import jetbrains.charisma.persistent.parser
import jetbrains.charisma.persistent.sortOrder.hierarchyRootsOrderProvider
import jetbrains.charisma.persistent.textIndexManager
import jetbrains.youtrack.api.context.IContext
import jetbrains.youtrack.api.parser.IField
import jetbrains.youtrack.api.parser.IFieldValue
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.core.persistent.issue.XdIssueFolder
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.search.parser.getSingleIssue
import jetbrains.youtrack.search.parser.SearchRequestExecutor
import jetbrains.youtrack.search.parser.SearchRequestNode

class MatchesSearchRequestExecutor(private val issue: XdIssue) : SearchRequestExecutor<Boolean>() {

    override fun empty(): Boolean {
        // An empty request matches nothing, unlike the executor that makes issues satisfy a query.
        return false
    }

    override fun ignoreContextFolders(searchRequest: SearchRequestNode): Boolean {
        return searchRequest.getSingleIssue() != null
    }

    override fun hasField(field: IField, nodeIsPos: Boolean): Boolean {
        return field.matchesHasField(issue, context, me)
    }

    override fun filterContextIssueFolder(folder: XdIssueFolder, context: IContext, me: XdUser): Boolean? {
        val orderedIssuesProvider = hierarchyRootsOrderProvider.getOrderedIssuesProvider(folder)
        // The folder's stored query is parsed again and the same issue is matched against it, so
        // folder membership follows that query.
        val parsed = parser.parse(null, orderedIssuesProvider!!.query, context)
        return parsed!!.matchesIssue(issue, context, me)
    }

    override fun getValue(field: IField, value: IFieldValue<*>?, nodeIsPos: Boolean): Boolean? {
        return field.matchesIssue(issue, value, context, me)
    }

    override fun getRangeValue(field: IField, leftValues: List<IFieldValue<*>>?, rightValues: List<IFieldValue<*>>?, nodeIsPos: Boolean, assertMaxValues: ((Int) -> Unit)): Boolean? {
        // Every left and right pair is tried. With 2 left and 3 right values, assertMaxValues sees
        // 1 through 6, and the results are combined with union. If either list is empty or null,
        // there are no pairs and the result is null.
        var issues: Boolean? = null
        var values = 0
        (leftValues ?: emptyList<IFieldValue<*>>()).forEach { left ->
            (rightValues ?: emptyList<IFieldValue<*>>()).forEach { right ->
                values++
                assertMaxValues(values)
                issues = union(issues, field.matchesIssueRange(issue, left, right, context, me))
            }
        }
        return issues
    }

    override fun filterText(pos: Boolean, query: String): Boolean {
        // For a positive text condition the issue must match the text; for a negated one it must
        // not.
        return pos == textIndexManager.matchesQuery(issue.entity, query)
    }

    override fun and(left: Boolean, right: Boolean): Boolean {
        return left && right
    }

    override fun or(left: Boolean, right: Boolean): Boolean {
        return left || right
    }

    override fun merge(): Boolean {
        // A group with no positive result counts as true and one with no negative result as false,
        // so a single negated match makes the whole request fail.
        var result = true
        (pos.keys union neg.keys).forEach { filterGroup ->
            val p = pos[filterGroup] ?: true
            val n = neg[filterGroup] ?: false
            result = result && p && !n
        }
        return result
    }

}
