/*
 * Supports reusable refactoring: it converts events to JSON, builds queries over issues that are
 * neither drafts nor deleted, looks up projects, prototypes and bundle elements, and rebuilds a
 * custom field's past value. `getIssueCustomFieldHistoryValue` starts from the issue's current
 * links and undoes later events on the member, newest first, via `LinkSnapshot`.
 */
package jetbrains.youtrack.event.refactoring.reusable

import jetbrains.charisma.customfields.complex.common.XdBundleProjectCustomField
import jetbrains.charisma.customfields.persistence.XdCustomFieldPrototype
import jetbrains.charisma.customfields.persistence.fields.XdField
import jetbrains.exodus.entitystore.EntityId
import jetbrains.exodus.query.And
import jetbrains.exodus.query.LinkEqual
import jetbrains.exodus.query.NodeBase
import jetbrains.exodus.query.Or
import jetbrains.exodus.query.PropertyEqual
import jetbrains.exodus.query.PropertyRange
import jetbrains.youtrack.core.legacy.transactional
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.event.persistent.XdAbstractEvent
import jetbrains.youtrack.event.persistent.XdRealEvent
import jetbrains.youtrack.event.persistent.getEventsReversed
import jetbrains.youtrack.event.rollback.LinkSnapshot
import kotlinx.dnq.toXd
import kotlinx.dnq.query.and
import kotlinx.dnq.query.asSequence
import kotlinx.dnq.query.eq
import kotlinx.dnq.query.filter
import kotlinx.dnq.query.firstOrNull
import kotlinx.dnq.query.ne
import kotlinx.dnq.query.query
import kotlinx.dnq.query.XdQuery

/**
 * The list's `timestamp` comes from the last element of the `XdRealEvent.all()` sequence, which is
 * read to its end.
 */
internal fun List<XdRealEvent>.toJson(): EventListJson =
    EventListJson(map { it.toJson() }.toMutableList(), XdRealEvent.all().asSequence().last().timestamp)

private fun XdIssue.toJson() = IssueJson(idReadable, null)

internal fun XdAbstractEvent.toJson() =
    EventJson(
        EntityIdJson(entityId.typeId, entityId.localId),
        addedLinks.map { it.toXd<XdField>().name }.toMutableList(),
        removedLinks.map { it.toXd<XdField>().name }.toMutableList()
    )

/**
 * When `projects` is null only the non-draft, non-deleted filter applies; a non-null list must be
 * non-empty, because `reduce` throws on an empty list. For projects A and B the node is
 * `Or(project=A, project=B)` and the non-draft filter.
 */
fun getNonDraftIssues(projects: List<XdProject>?): XdQuery<XdIssue> =
    XdIssue.query(
        ((XdIssue::draftOwner eq null) and (XdIssue::deleted ne true)).let { nonDraftNode ->
            projects?.let { projects ->
                projects
                    .map<XdProject, NodeBase> { LinkEqual("project", it.entity) }
                    .reduce { a, b -> Or(a, b) }
                    .and(nonDraftNode)
            } ?: nonDraftNode
        }
    )

val XdProject.nonDraftIssues: XdQuery<XdIssue>
    get() = XdIssue.query((XdIssue::project eq this) and (XdIssue::draftOwner eq null) and (XdIssue::deleted ne true))

fun findProject(projectName: String): XdProject =
    transactional {
        // Takes the first project with this short name and throws if none exists.
        XdProject.filter { eq(it.shortName, projectName) }.firstOrNull()
            ?: throw RuntimeException("Could not find project with short name `$projectName`")
    }

/**
 * If several prototypes share the name, the first found is used.
 */
fun findPrototype(name: String) =
    XdCustomFieldPrototype.findPrototypes(name).firstOrNull() ?: throw RuntimeException("Could not find prototype with name [$name]")

fun createBundleElementsMap(fields: List<XdBundleProjectCustomField>): Map<String, Map<String, XdField>> =
    transactional {
        // Keyed by prototype id, each value maps element name to element; with duplicate names,
        // `associateBy` keeps the last.
        fields.associateBy(
            { it.prototype.id },
            { it.bundle.children.asSequence().associateBy { e -> e.name } }
        )
    }

fun XdCustomFieldPrototype.toEventsQueryNode(): PropertyEqual =
    transactional {
        // Event queries match a field by its prototype id stored in `memberName`.
        PropertyEqual("memberName", id)
    }

// Rolls back all events on the member that happened after the timestamp to get its value at that moment
fun XdIssue.getIssueCustomFieldHistoryValue(memberName: String, timestamp: Long): Iterable<EntityId> {
    val linkSnapshot = LinkSnapshot(entity, memberName)
    // `Long.MAX_VALUE` means the current value, so nothing is rolled back, and `timestamp + 1`
    // cannot overflow.
    if (timestamp < Long.MAX_VALUE) {
        // The range starts at `timestamp + 1`, so an event exactly at the timestamp stays applied:
        // for 1000, only events from 1001 on are undone.
        And(PropertyEqual("memberName", memberName), PropertyRange("timestamp", timestamp + 1, Long.MAX_VALUE))
            .let { getEventsReversed(it) }
            .asSequence()
            .forEach {
                // Events come newest first, so each rollback undoes the change made on top of the
                // state already restored.
                linkSnapshot.rollback(it)
            }
    }
    return linkSnapshot.getValue()
}
