/*
 * Maps issues to board swimlanes that are defined by a set of attribute values on an
 * attribute-based swimlane settings entity. Subclasses supply the query node that matches one
 * value. `filterOrphans` combines the negations of those nodes to select the issues that fall
 * outside every lane. `getRow` resolves a single issue to the first matching value, or to an
 * orphan row. Lane listing and ordering are handed to board-level helpers.
 */
package jetbrains.youtrack.agile.persistence.swimlane

import jetbrains.charisma.customfields.persistence.XdProjectCustomField
import jetbrains.charisma.persistent.sortOrder.EntitySortOrder
import jetbrains.exodus.entitystore.PersistentEntityId
import jetbrains.exodus.query.And
import jetbrains.exodus.query.GetAll
import jetbrains.exodus.query.NodeBase
import jetbrains.exodus.query.UnaryNot
import jetbrains.teamsys.dnq.runtime.util.DnqUtils
import jetbrains.youtrack.agile.persistence.XdSprint
import jetbrains.youtrack.agile.settings.SwimlaneAttributeValue
import jetbrains.youtrack.agile.settings.SwimlaneEntityAttributeValue
import jetbrains.youtrack.agile.sprint.Board
import jetbrains.youtrack.agile.sprint.order.AttributeBasedSwimlanesOrder
import jetbrains.youtrack.agile.sprint.row.AttributeBasedSwimlane
import jetbrains.youtrack.agile.sprint.row.AttributeBasedSwimlanes
import jetbrains.youtrack.agile.sprint.row.BoardRow
import jetbrains.youtrack.agile.sprint.row.BoardSwimlanes
import jetbrains.youtrack.agile.sprint.row.OrphanRow
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.core.persistent.persistentEntityStore
import jetbrains.youtrack.core.security.xdLoggedInUserOrNull
import jetbrains.youtrack.gaprest.db.XodusDatabase
import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.asIterable
import kotlinx.dnq.query.query
import kotlinx.dnq.toXd

abstract class AttributeBasedSettingsLogic(override val settings: XdAttributeBasedSwimlaneSettings) : SwimlaneSettingsLogic {
    /**
     * Rebuilds an entity reference from a raw local id by pairing it with the store's type id for
     * attribute values, so the id must belong to that type.
     */
    protected fun getAttributeValueById(swimlaneId: Long): XdAttributeValue {
        val typeId = persistentEntityStore.getEntityTypeId(XdAttributeValue.entityType)
        return DnqUtils.fromPersistentId(PersistentEntityId(typeId, swimlaneId)).toXd<XdAttributeValue>()
    }

    /**
     * Starting from all issues, each value wraps the previous node: for values A then B the result
     * is And(Not B, And(Not A, All)). With no values, no issues are filtered out.
     */
    override fun filterOrphans(issues: XdQuery<XdIssue>, sprint: XdSprint): XdQuery<XdIssue> {
        // Orphans are issues that match none of the swimlane values
        return issues.query(
            settings.values.asIterable().fold(GetAll() as NodeBase) { seed, it ->
                And(UnaryNot(createFilterNode(it)), seed)
            }
        )
    }

    /**
     * Must return a node selecting issues whose field holds the given value, since it is negated
     * here to find orphans.
     */
    abstract fun createFilterNode(value: XdAttributeValue): NodeBase

    /**
     * Lets a subclass use a different node for a lane's own issues than for orphan detection; by
     * default it is the same node.
     */
    open fun createSwimlaneFilterNode(value: XdAttributeValue): NodeBase = createFilterNode(value)

    override fun getRow(issue: XdIssue, sprint: XdSprint): BoardRow {
        val filterField = settings.filterField
        // Values are read as the logged-in user, or as the board owner when no user is logged in;
        // null field values are dropped.
        val values = filterField.getValues(issue, xdLoggedInUserOrNull ?: settings.parent.owner, null)
                ?.mapNotNull { it.fieldValue }
        // An issue with no values, or whose first value is a project custom field, goes to the
        // orphan row.
        if (values.isNullOrEmpty() || values.firstOrNull() is XdProjectCustomField)
            return OrphanRow(sprint)
        // Lanes are tried in the iteration order of the settings values, so for a multi-valued
        // field the first lane matching any of the issue's values wins.
        val sl = settings.values.asIterable()
                .firstOrNull { sl -> values.any { sl.matches(it) } } ?: return OrphanRow(sprint)
        return AttributeBasedSwimlane(XodusDatabase.wrap(SwimlaneEntityAttributeValue::class.java, sl.entity) as SwimlaneAttributeValue, sprint)
    }

    override fun getSwimlanes(board: Board): BoardSwimlanes = AttributeBasedSwimlanes(board)

    override fun getSwimlaneOrder(board: Board): EntitySortOrder<out BoardRow> = AttributeBasedSwimlanesOrder(board, settings)

    /**
     * Appends every settings value to the container built from the stored sort order, then copies
     * the result into a list.
     */
    protected val sortedSwimlanes: Iterable<XdAttributeValue> get() {
        val orderedSwimlanes = settings.swimlanesSortOrder.getOrderedEntityContainers<XdAttributeValue>()
        for (it in settings.values.asIterable()) {
            orderedSwimlanes.add(it)
        }
        return orderedSwimlanes.toList()
    }
}
