/*
 * Evaluates a parsed search request into a lazy query over "Issue" entities instead of a yes/no
 * answer. Each field condition becomes a filtered entity iterable, "and" and "or" become intersect
 * and union, and merge folds the per-group results into one query. While merging, it records which
 * project ids the positive conditions require, and exposes them through positiveProjectIds, so
 * that set is filled only once merge has run. The full-text filter lives in the companion object
 * and can be called without an executor instance.
 */
package jetbrains.youtrack.search.executor

import jetbrains.charisma.persistent.sortOrder.hierarchyRootsOrderProvider
import jetbrains.charisma.persistent.sortOrder.OrderedIssuesProvider
import jetbrains.charisma.persistent.textIndexManager
import jetbrains.exodus.core.dataStructures.decorators.HashSetDecorator
import jetbrains.exodus.entitystore.Entity
import jetbrains.exodus.entitystore.EntityId
import jetbrains.exodus.query.And
import jetbrains.exodus.query.LinkEqual
import jetbrains.exodus.query.NodeBase
import jetbrains.exodus.query.TreeKeepingEntityIterable
import jetbrains.teamsys.dnq.runtime.queries.QueryOperations
import jetbrains.youtrack.api.context.IContext
import jetbrains.youtrack.api.parser.IField
import jetbrains.youtrack.api.parser.IFieldValue
import jetbrains.youtrack.core.persistent.issue.XdIssueFolder
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.search.parser.getSingleIssue
import jetbrains.youtrack.search.parser.SearchRequestExecutor
import jetbrains.youtrack.search.parser.SearchRequestNode

class IssuesSearchRequestExecutor : SearchRequestExecutor<Iterable<Entity>>() {
    /**
     * Filled only from merge; being a hash set, a project required by several conditions is stored
     * once.
     */
    private val positiveProjects = HashSetDecorator<EntityId>()

    /**
     * Returns the live set typed as read-only, so callers see ids added by later merges.
     */
    val positiveProjectIds: Set<EntityId>
        get() = positiveProjects

    override fun empty(): Iterable<Entity> {
        return QueryOperations.empty("Issue")
    }

    override fun filterContextIssueFolder(folder: XdIssueFolder, context: IContext, me: XdUser): Iterable<Entity> {
        // The provider is cast to OrderedIssuesProvider<*>, so a provider of any other type throws
        // a ClassCastException.
        return (hierarchyRootsOrderProvider.getOrderedIssuesProvider(folder) as OrderedIssuesProvider<*>).getIssues(me, context, false, false)
    }

    override fun ignoreContextFolders(searchRequest: SearchRequestNode): Boolean {
        // True exactly when the request resolves to a single issue.
        return searchRequest.getSingleIssue() != null
    }

    override fun hasField(field: IField, nodeIsPos: Boolean): Iterable<Entity>? {
        return field.filterHasField(context, me)?.entityIterable
    }

    override fun getValue(field: IField, value: IFieldValue<*>?, nodeIsPos: Boolean): Iterable<Entity>? {
        // A missing value yields null instead of an empty query.
        value ?: return null
        return field.filter(value, context, me)?.entityIterable
    }

    override fun getRangeValue(field: IField, leftValues: List<IFieldValue<*>>?, rightValues: List<IFieldValue<*>>?, nodeIsPos: Boolean, assertMaxValues: ((Int) -> Unit)): Iterable<Entity>? {
        // Both bounds are required, and either list being null gives null.
        leftValues ?: return null
        rightValues ?: return null
        return field.getIssueRange(leftValues, rightValues, context, me, assertMaxValues)?.entityIterable
    }

    override fun filterText(pos: Boolean, query: String): Iterable<Entity> {
        return fullTextSearch(pos, query)
    }

    override fun and(left: Iterable<Entity>, right: Iterable<Entity>): Iterable<Entity> {
        return QueryOperations.intersect(left, right)
    }

    override fun or(left: Iterable<Entity>, right: Iterable<Entity>): Iterable<Entity> {
        return QueryOperations.union(left, right)
    }

    /**
     * Example: with positive groups A and B and negative group C, the result is (A ∩ B) minus C.
     */
    override fun merge(): Iterable<Entity> {
        var result: Iterable<Entity>? = null
        pos.values.forEach { p ->
            considerPositiveProject(p)
            // The project is recorded before intersecting, while p still carries its own query
            // tree.
            result = if (result == null) p else QueryOperations.intersect(result!!, p)
        }
        neg.values.forEach { n ->
            if (result == null) {
                // With no positive groups, negative filters subtract from the full issue set.
                result = QueryOperations.queryGetAll("Issue")
            }
            result = QueryOperations.exclude(result!!, n)
        }

        // A request with no groups matches every issue, while empty() matches none.
        return result ?: QueryOperations.queryGetAll("Issue")

    }

    private fun considerPositiveProject(p: Iterable<Entity>) {
        // Only iterables that keep their query tree can be inspected, so others add no project
        // ids.
        if (p is TreeKeepingEntityIterable) {
            considerPositiveProjectNode(p.tree)
        }
    }

    // Collects the ids of projects required by "project" link conditions, following And nodes
    private fun considerPositiveProjectNode(tree: NodeBase) {
        // Only LinkEqual nodes named "project" and chains of And nodes are followed, so a project
        // condition under an Or or other node is not recorded.
        if (tree is LinkEqual && "project" == tree.name) {
            positiveProjects.add(tree.getToId())
        }
        if (tree is And) {
            considerPositiveProjectNode(tree.left)
            considerPositiveProjectNode(tree.right)
        }
    }

    companion object {

        fun fullTextSearch(pos: Boolean,  text: String): Iterable<Entity> {
            // Text matching runs against every issue, not against the result of the other
            // conditions.
            val issues = QueryOperations.queryGetAll("Issue")
            val matchingIssues = textIndexManager.findIssues(issues, text)

            var result: Iterable<Entity>
            if (pos) {
                result = matchingIssues
            } else {
                // For a negated search, the result is all issues minus the matches.
                result = QueryOperations.queryGetAll("Issue")
                result = QueryOperations.exclude(result, matchingIssues)
            }
            return result
        }

    }
}
