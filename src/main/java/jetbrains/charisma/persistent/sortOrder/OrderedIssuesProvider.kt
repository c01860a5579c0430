package jetbrains.charisma.persistent.sortOrder

import java.util.zip.GZIPInputStream

import jetbrains.charisma.parser.queryBuilderProvider
import jetbrains.charisma.persistent.parser
import jetbrains.exodus.entitystore.Entity
import jetbrains.exodus.entitystore.ListEntityIterable
import jetbrains.youtrack.api.context.IContext
import jetbrains.youtrack.api.parser.OrderedEntitiesListener
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.core.persistent.issue.XdIssueFolder
import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.core.persistent.order.OrderedLongIterable
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.persistent.XdIssueTag
import jetbrains.youtrack.persistent.XdSavedQuery
import jetbrains.youtrack.persistent.security.securityService

import kotlinx.dnq.toXd

/**
 * The issues of an issue folder (a project, a tag or a saved search) and the order that its users
 * gave them by hand, kept gzipped in the folder's custom order.
 */
class OrderedIssuesProvider<T : XdIssueFolder>(val folder: T) {

    /**
     * The search query that selects the folder's issues: a saved search's own query, else the
     * folder named as a search term.
     */
    val query: String
        get() = when (folder) {
            is XdSavedQuery -> folder.query ?: ""
            else -> queryBuilderProvider.createBuilder().appendIssueFolder(folder).toQuery()
        }

    /**
     * The folder's issues; [secure] keeps only those that [me] may read, [ordered] puts them in the
     * folder's custom order.
     */
    fun getIssues(me: XdUser, context: IContext, secure: Boolean, ordered: Boolean): Iterable<Entity> {
        val folder = this.folder
        var issues: Iterable<Entity> = when (folder) {
            is XdProject -> folder.issues.entityIterable
            is XdIssueTag -> folder.issues.entityIterable
            else -> parser.parse(null, query, context).getIssues(context, me).entityIterable
        }
        if (secure) {
            val all = issues
            issues = ListEntityIterable {
                all.filter { securityService.isAccessible(it.toXd<XdIssue>(), user = me) }
            }
        }
        return if (ordered) applyCustomOrder(issues, null) else issues
    }

    /**
     * The issues in the folder's custom order: the ones ordered by hand first, in that order (the
     * listener is told of each), then the others as they came. Without a custom order the issues
     * are returned as they are.
     */
    fun applyCustomOrder(issues: Iterable<Entity>, listener: OrderedEntitiesListener?): Iterable<Entity> {
        if (!folder.hasCustomOrder) {
            return issues
        }
        val customOrder = folder.customOrder ?: return issues
        val positions = HashMap<Long, Int>()
        OrderedLongIterable(GZIPInputStream(customOrder)).forEach { id ->
            positions.putIfAbsent(id, positions.size)
        }
        return ListEntityIterable {
            val (ordered, others) = issues.partition { positions.containsKey(it.id.localId) }
            val sorted = ordered.sortedBy { positions[it.id.localId] }
            listener?.let { l -> sorted.forEach { l.onEntityOrdered(it.id) } }
            sorted + others
        }
    }
}
