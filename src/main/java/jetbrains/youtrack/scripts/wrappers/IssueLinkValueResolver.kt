/*
 * Lets workflow scripts read and write one direction of one issue link type as a collection-valued
 * issue property. The constructor turns the link prototype and the `outward` flag into a single
 * `DirectedLink`, and every read, change-tracking and write method queries or edits links through
 * it. Reads pass linked issues through `filterInMemory`, so issues flagged as deleted are hidden.
 * `set` either applies the added and removed deltas of a `ChangedIterable` for this same property,
 * or replaces the whole link set; `add` and `remove` choose the argument order for the prototype
 * from the link direction.
 */
package jetbrains.youtrack.scripts.wrappers

import com.jetbrains.teamsys.dnq.association.PrimitiveAssociationSemantics
import com.jetbrains.teamsys.dnq.database.EntityOperations
import jetbrains.charisma.links.clearAllLinks
import jetbrains.charisma.links.getAddedLinkedIssues
import jetbrains.charisma.links.getLinkedIssues
import jetbrains.charisma.links.getRemoveLinkedIssues
import jetbrains.charisma.persistent.link.DirectedLink
import jetbrains.charisma.persistent.link.LinkDirection
import jetbrains.exodus.database.TransientEntity
import jetbrains.exodus.entitystore.Entity
import jetbrains.teamsys.dnq.runtime.queries.QueryOperations
import jetbrains.youtrack.api.workflow.wrappers.IterableWrapperFactory
import jetbrains.youtrack.api.workflow.wrappers.PropertyValueResolver
import jetbrains.youtrack.api.workflow.wrappers.WorkflowSequence
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.core.security.Operation
import jetbrains.youtrack.persistent.XdIssueLinkPrototype
import jetbrains.youtrack.persistent.security.issueSecurityService
import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.exclude
import kotlinx.dnq.query.union
import kotlinx.dnq.toXd
import kotlinx.dnq.util.getDBName

/**
 * Resolves linked issues of type "Issue" under the script-visible `propertyName`, which is passed
 * in rather than taken from the prototype.
 */
class IssueLinkValueResolver(iterableWrapperFactory: IterableWrapperFactory?, project: XdProject?, override val propertyName: String, issueLinkPrototype: XdIssueLinkPrototype, outward: Boolean, enumReferenceResolver: EnumReferenceResolver<*>?) : EntityValueResolver(iterableWrapperFactory, project, "Issue", true, enumReferenceResolver), PropertyValueResolver {
    /**
     * A directed prototype gives OUTWARD or INWARD according to `outward`; an undirected prototype
     * always uses BOTH, whatever `outward` is.
     */
    private val link: DirectedLink = issueLinkPrototype.getDirectedLink(when {
            issueLinkPrototype.directed -> when {
                outward -> LinkDirection.OUTWARD
                else -> LinkDirection.INWARD
            }
            else -> LinkDirection.BOTH
        }
    )
    /**
     * Returns a mutable wrapper that is given this resolver along with the non-deleted linked
     * issues.
     */
    override fun get(entity: Entity): Any {
        val issue = XdIssue.naturalWrap(entity)
        return iterableWrapperFactory.getMutableIterableWrapper(entity, this, filterInMemory(issue.getLinkedIssues(link)))
    }

    override fun has(entity: Entity) = !QueryOperations.isEmpty(filterInMemory(XdIssue.naturalWrap(entity).getLinkedIssues(link)))

    /**
     * Added links are the newly linked issues plus already-linked issues that are becoming
     * reported in this transaction; `distinct` keeps an issue that is in both lists only once.
     */
    override fun getAddedLinks(entity: TransientEntity): WorkflowSequence {
        val issue = XdIssue.naturalWrap(entity)
        val addedIssues = filterInMemory(issue.getAddedLinkedIssues(link))
        val reportedIssues = issue.getLinkedIssues(link).entityIterable.filter { XdIssue.naturalWrap(it).becomesReported }

        return wrapImmutableIterable(QueryOperations.distinct(QueryOperations.concat(addedIssues, reportedIssues)))
    }

    override fun getRemovedLinks(entity: TransientEntity): WorkflowSequence {
        return wrapImmutableIterable(filterInMemory(XdIssue.naturalWrap(entity).getRemoveLinkedIssues(link)))
    }

    /**
     * Rebuilds the previous value from the current links. Example: linked {A, B}, added {B},
     * removed {C} gives (linked minus added) {A} joined with removed {C}, so {A, C}.
     */
    override fun getOldValue(entity: TransientEntity): Any {
        val issue = XdIssue.naturalWrap(entity)
        val oldValues = filterInMemory(issue.getRemoveLinkedIssues(link)
                .union(issue.getLinkedIssues(link).exclude(issue.getAddedLinkedIssues(link))))
        return wrapImmutableIterable(oldValues)
    }

    /**
     * Added and removed links are checked first; otherwise any linked issue that is becoming
     * reported or whose "deleted" flag changed counts as a change. Linked issues are not filtered
     * by the deleted flag here.
     */
    override fun isChanged(entity: TransientEntity): Boolean {
        val issue = XdIssue.naturalWrap(entity)
        return when {
            !QueryOperations.isEmpty(filterInMemory(issue.getAddedLinkedIssues(link))) -> true
            !QueryOperations.isEmpty(filterInMemory(issue.getRemoveLinkedIssues(link))) -> true
            else -> issue.getLinkedIssues(link).entityIterable.any {
                XdIssue.naturalWrap(it).becomesReported || EntityOperations.hasChanges(it as TransientEntity, "deleted")
            }
        }
    }

    /**
     * Reads are always allowed. Writes need the LINK operation, and `user` must be non-null
     * because of `!!`.
     */
    override fun isAccessible(entity: Entity, user: Entity?, write: Boolean): Boolean = when {
        write -> issueSecurityService.isAccessible(XdIssue.naturalWrap(entity), operation = Operation.LINK, user = user!!.toXd<XdUser>())
        else -> true
    }

    override fun set(entity: Entity, value: Any?) {
        val unwrapped = unwrap(value)
        val xdIssue = XdIssue.naturalWrap(entity)
        val changedIterable = asChangedIterable(entity, unwrapped)
        // A delta for this issue and property applies removals before additions and leaves other
        // links as they are.
        if (changedIterable != null) {
            changedIterable.removed?.forEach { remove(xdIssue, XdIssue.naturalWrap(it as Entity)) }
            changedIterable.added?.forEach { add(xdIssue, XdIssue.naturalWrap(it as Entity)) }
        } else {
            // Any other value replaces all links in this direction; a null value only clears them.
            xdIssue.clearAllLinks(link)
            @Suppress("UNCHECKED_CAST")
            (unwrapped as Iterable<Entity>?)?.forEach { add(xdIssue, it.toXd()) }
        }
    }

    /**
     * For INWARD links the other issue becomes the source; OUTWARD and BOTH make this issue the
     * source.
     */
    private fun add(fromIssue: XdIssue, toIssue: XdIssue) {
        when (link.direction) {
            LinkDirection.INWARD -> link.prototype.link(toIssue, fromIssue)
            else -> link.prototype.link(fromIssue, toIssue)
        }
    }

    /**
     * Only OUTWARD links unlink with this issue first; INWARD and BOTH pass the other issue first.
     */
    private fun remove(fromIssue: XdIssue, toIssue: XdIssue) {
        when (link.direction) {
            LinkDirection.OUTWARD -> link.prototype.unlink(fromIssue, toIssue)
            else -> link.prototype.unlink(toIssue, fromIssue)
        }
    }

    override fun resolveProperty(name: String) = internalResolveProperty(XdIssue.entityType, name)

    /**
     * Returns null unless the value is a `ChangedIterable` that matches this entity and property
     * name.
     */
    private fun asChangedIterable(fromIssue: Entity, values: Any?): MutableIterableWrapper.ChangedIterable? {
        return (values as? MutableIterableWrapper.ChangedIterable)
                ?.takeIf { it.matchProperty(fromIssue, propertyName) }
    }

    /**
     * Runs the query, then filters the results in memory.
     */
    private fun filterInMemory(issues: XdQuery<XdIssue>): Iterable<Entity> {
        return issues.entityIterable.filter(::notDeleted)
    }

    /**
     * A flag that is missing (null) counts as not deleted.
     */
    private fun notDeleted(it: Entity) =
            PrimitiveAssociationSemantics.get(it, XdIssue::deleted.getDBName(), Boolean::class.java, null) != true
}
