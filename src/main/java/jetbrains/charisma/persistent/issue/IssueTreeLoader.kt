package jetbrains.charisma.persistent.issue

import jetbrains.charisma.persistent.Issue
import jetbrains.charisma.persistent.parser
import jetbrains.charisma.persistent.sortOrder.OrderedIssuesProvider
import jetbrains.charisma.persistent.xdLoggedInUser
import jetbrains.exodus.entitystore.Entity
import jetbrains.exodus.entitystore.EntityId
import jetbrains.youtrack.api.context.IContext
import jetbrains.youtrack.context.Context
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.core.persistent.issue.XdIssueFolder
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.persistent.subtasks
import kotlinx.dnq.query.asIterable
import kotlinx.dnq.toXd

/**
 * Loads the issues of a folder that the logged-in user may read as the nodes a client shows: each issue followed by its
 * subtasks in the folder, or, [flatten]ed, the issues alone. With a query, an issue that does not match it stays (as not
 * matching) when one of its subtasks does. [ordered] puts the issues in the folder's custom order.
 */
open class IssueTreeLoader(val folder: XdIssueFolder, val flatten: Boolean, val ordered: Boolean) {

    companion object {
        fun getOrderProvider(folder: XdIssueFolder, query: String?, ordered: Boolean) = QueryIssuesProvider(folder, query, ordered)
    }

    /**
     * The issues of a folder that match a query (all of them for no query).
     */
    class QueryIssuesProvider(val folder: XdIssueFolder, val query: String?, val ordered: Boolean) {
        fun getIssues(me: XdUser, context: IContext, secure: Boolean): Iterable<Entity> {
            val provider = OrderedIssuesProvider(folder)
            // parsing in the folder already keeps only the issues of the folder that the user may read
            val issues = if (query.isNullOrEmpty()) provider.getIssues(me, context, secure, false)
            else parser.parse(listOf(folder), query, context).getIssues(context, me).entityIterable
            return if (ordered) provider.applyCustomOrder(issues, null) else issues
        }
    }

    /**
     * The nodes of the folder's issues matching [query], [skip] first nodes dropped and at most [top] returned.
     */
    fun getIssuesTree(query: String?, top: Int?, skip: Int): List<IssueNode> {
        val matching = getOrderProvider(folder, query, ordered).getIssues(xdLoggedInUser, Context(), true)
        val nodes = if (flatten) {
            matching.map { IssueNode(it.id) }
        } else {
            val issues = if (query.isNullOrEmpty()) matching else getOrderProvider(folder, null, ordered).getIssues(xdLoggedInUser, Context(), true)
            val children = getChildren(issues)
            val subtasks = children.values.flatten().toSet()
            val matches = matching.mapTo(HashSet()) { it.id }
            ArrayList<IssueNode>().also { result ->
                val seen = HashSet<EntityId>()
                children.keys.filter { it !in subtasks }.forEach { addTree(it, children, matches, seen, result) }
            }
        }
        val result = ArrayList(nodes.drop(skip).let { if (top == null) it else it.take(top) })
        onHierarchyBuilt(result, matching)
        return result
    }

    /**
     * The nodes of the subtasks of [issue] in the folder, each followed by its own.
     */
    fun getSubTree(issue: Issue): List<IssueNode> {
        val issues = getOrderProvider(folder, null, ordered).getIssues(xdLoggedInUser, Context(), true)
        val children = getChildren(issues) + (issue.entity.id to subtasksIn(issue.entity, idsOf(issues)))
        val result = ArrayList<IssueNode>()
        addTree(issue.entity.id, children, children.keys, HashSet(), result)
        return result.drop(1)
    }

    /**
     * Called with the nodes of a whole tree just loaded and the issues matching its query.
     */
    protected open fun onHierarchyBuilt(result: ArrayList<IssueNode>, iterable: Iterable<Entity>) {
    }

    private fun idsOf(issues: Iterable<Entity>): Set<EntityId> = issues.mapTo(HashSet()) { it.id }

    // each issue's subtasks among the given ones, the issues in their order
    private fun getChildren(issues: Iterable<Entity>): Map<EntityId, List<EntityId>> {
        val ids = idsOf(issues)
        return issues.associateTo(LinkedHashMap()) { it.id to subtasksIn(it, ids) }
    }

    private fun subtasksIn(issue: Entity, ids: Set<EntityId>): List<EntityId> =
            issue.toXd<XdIssue>().subtasks.asIterable().map { it.entity.id }.filter { it in ids }

    // adds the node of the issue and its subtree when some issue of it matches; tells whether one did
    private fun addTree(id: EntityId, children: Map<EntityId, List<EntityId>>, matches: Set<EntityId>, seen: MutableSet<EntityId>, result: MutableList<IssueNode>): Boolean {
        if (!seen.add(id)) return false
        val start = result.size
        result.add(IssueNode(id, id in matches))
        var any = id in matches
        children[id]?.forEach { if (addTree(it, children, matches, seen, result)) any = true }
        if (!any) result.subList(start, result.size).clear()
        return any
    }
}
