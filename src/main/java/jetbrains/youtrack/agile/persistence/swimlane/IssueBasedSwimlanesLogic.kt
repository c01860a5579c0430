/*
 * Lays out agile board swimlanes as issues: an issue heads a swimlane when its configured custom
 * field holds one of the settings' string values, and cards join a swimlane through the subtask
 * link from that parent. Card placement goes through getSwimlaneIssue, which accepts the direct
 * parent only if it passes the lazily built swimlaneFilter and matches the sprint ignoring its
 * query; otherwise the card goes to the orphan row. Moving cards links or unlinks the subtask
 * relation after LINK permission checks. Query-side methods build an Or of field-value conditions
 * to split swimlane issues from tasks and to drop swimlane subtasks from the orphans.
 */
package jetbrains.youtrack.agile.persistence.swimlane

import javax.ws.rs.ForbiddenException

import jetbrains.charisma.customfields.persistence.XdProjectCustomField
import jetbrains.charisma.customfields.persistence.fields.XdField
import jetbrains.charisma.persistent.issueLinkTypeAux
import jetbrains.charisma.persistent.sortOrder.EntitySortOrder
import jetbrains.exodus.entitystore.Entity
import jetbrains.exodus.entitystore.PersistentEntityId
import jetbrains.exodus.query.LinksEqualDecorator
import jetbrains.exodus.query.NodeBase
import jetbrains.exodus.query.Or
import jetbrains.exodus.query.PropertyEqual
import jetbrains.exodus.query.UnaryNot
import jetbrains.youtrack.agile.persistence.XdSprint
import jetbrains.youtrack.agile.persistence.containsIssue
import jetbrains.youtrack.agile.persistence.getUnusedValueForProject
import jetbrains.youtrack.agile.sprint.Board
import jetbrains.youtrack.agile.sprint.order.IssueBasedSwimlanesOrder
import jetbrains.youtrack.agile.sprint.row.BoardRow
import jetbrains.youtrack.agile.sprint.row.BoardSwimlanes
import jetbrains.youtrack.agile.sprint.row.IssueBasedSwimlane
import jetbrains.youtrack.agile.sprint.row.IssueBasedSwimlanes
import jetbrains.youtrack.agile.sprint.row.OrphanRow
import jetbrains.youtrack.core.l10n.localizer
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.core.persistent.persistentEntityStore
import jetbrains.youtrack.core.security.Operation
import jetbrains.youtrack.gaprest.transientEntityStore
import jetbrains.youtrack.persistent.isAccessible

import kotlinx.dnq.toXd
import kotlinx.dnq.query.None
import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.exclude
import kotlinx.dnq.query.flatMapDistinct
import kotlinx.dnq.query.query
import kotlinx.dnq.util.getDBName

class IssueBasedSwimlanesLogic(override val settings: XdIssueBasedSwimlaneSettings) : SwimlaneSettingsLogic {

    /**
     * Built on first use and cached without synchronisation; the set of accepted names is captured
     * from settings.stringValues at that moment.
     */
    override val swimlaneFilter: (XdIssue) -> Boolean by lazy(LazyThreadSafetyMode.NONE) { newSwimlaneFilter() }

    override fun makeTask(issue: XdIssue) {
        // A project without the field gets no value written.
        val field = settings.field.getProjectCustomField(issue.project) ?: return
        val defaultCardType = settings.defaultCardType
        val newValue =
            when {
                // The default card type is used only if this project's field accepts it; otherwise
                // getUnusedValueForProject is asked with the swimlane values, and nothing is
                // written when it returns null.
                defaultCardType != null && field.canSetValueString(defaultCardType) -> {
                    field.createValueFromString(defaultCardType)
                }
                else -> {
                    getUnusedValueForProject(field, settings.stringValues)
                }
            }
        if (newValue != null) {
            settings.field.setValues(issue, listOf(newValue))
        }
    }

    /**
     * Returns null when the project lacks the field; the permission message applies only when the
     * current parent is a swimlane, because making the card an orphan then means unlinking it.
     */
    override fun getMakeOrphanMessage(issue: XdIssue): String? {
        val field = settings.field.getProjectCustomField(issue.project) ?: return null

        if (!issue.isAccessible(Operation.LINK)) {
            val parentIssue = issue.parent
            if (parentIssue != null && isSwimlane(parentIssue)) {
                return localizer.localizedMsg("IssueBasedSwimlaneSettings.You_do_not_have_permission_to_update_issue_links_in_the_{0}_project",
                    issue.project.name)
            }
        }

        return getUsedValuesMessage(field, issue)
    }

    /**
     * -1 stands for the orphan row; any other result is the parent's local entity id, which
     * getIssueById turns back into an issue.
     */
    override fun getSwimlaneId(issue: XdIssue, sprint: XdSprint): Long {
        val swimlaneIssue = getSwimlaneIssue(issue, sprint) ?: return -1
        return swimlaneIssue.entityId.localId
    }

    override fun addIssueToSwimlane(issue: XdIssue, swimlaneId: Long) {
        val parent = getIssueById(swimlaneId)
        // Already a subtask of this swimlane, so no permission check or linking happens.
        if (parent == issue.parent) return

        // Both ends need LINK permission; the parent is checked first, so a user lacking both sees
        // the parent message.
        if (!parent.isAccessible(Operation.LINK)) {
            throw ForbiddenException(localizer.localizedMsg("IssueBasedSwimlaneSettings.You_do_not_have_access_to_add_subtasks_to_issue_{0}",
                parent.idReadable))
        }
        if (!issue.isAccessible(Operation.LINK)) {
            throw ForbiddenException(localizer.localizedMsg("IssueBasedSwimlaneSettings.You_do_not_have_access_to_add_issue_{0}_as_a_subtask",
                issue.idReadable))
        }

        val subtask = issueLinkTypeAux.subtask!!
        subtask.link(parent, issue)
    }

    /**
     * Finds the sprint's swimlane issues ignoring the board query, collects their subtask targets
     * without duplicates, and removes those from issues.
     */
    override fun filterOrphans(issues: XdQuery<XdIssue>, sprint: XdSprint): XdQuery<XdIssue> {
        val agile = sprint.agile
        val swimlaneNode = getSwimlaneFilteringNode()
        val swimlaneIssues = agile.sprintLogic.getIssuesIgnoreQuery(sprint).query(swimlaneNode)
        val subtask = issueLinkTypeAux.subtask!!
        return issues.exclude(swimlaneIssues.flatMapDistinct(subtask.sourceToTargetAssociationName, XdIssue))
    }

    override fun makeOrphan(sprint: XdSprint, issue: XdIssue) {
        val parent = issue.parent
        // The link is removed only when the parent belongs to the sprint.
        if (parent != null && sprint.containsIssue(parent)) {
            val subtask = issueLinkTypeAux.subtask!!
            subtask.unlink(parent, issue)
        }
    }

    /**
     * Rebuilds the entity id from the issue entity type id and a local id from getSwimlaneId, in
     * the current thread's session, which must be open.
     */
    private fun getIssueById(swimlaneId: Long): XdIssue =
        transientEntityStore.threadSession!!.getEntity(PersistentEntityId(persistentEntityStore.getEntityTypeId(XdIssue.entityType), swimlaneId)).toXd<XdIssue>()

    override fun filterSwimlanes(issues: XdQuery<XdIssue>, isSwimlane: Boolean): XdQuery<XdIssue> {
        val swimlanesNode = getSwimlaneFilteringNode()
        // With isSwimlane false the node is negated, so an empty value list keeps every issue.
        return issues.query(if (isSwimlane) swimlanesNode else UnaryNot(swimlanesNode))
    }

    fun getSwimlaneFilteringNode(): NodeBase {
        // Folding from None means no values matches nothing; with values "Epic" and "Feature" it
        // yields Or(Or(None, Epic), Feature), each term matching issues whose field links to a
        // value of that name.
        return settings.stringValues.fold<String, NodeBase>(None) { seed, it ->
            Or(seed, LinksEqualDecorator(settings.field.id, PropertyEqual(XdField::name.getDBName(), it), XdField.entityType))
        }
    }

    override fun isSwimlane(issue: XdIssue): Boolean =
        if (settings.field.getProjectCustomField(issue.project)?.isAccessibleInIssue(Operation.READ, issue, settings.parent.owner) == true) {
            // True when any value name of the issue is among stringValues; values that are not
            // XdField are skipped.
            settings.stringValues.intersect(settings.field.getValues(issue).mapNotNull { (it as? XdField)?.name }).isNotEmpty()
        } else {
            false
        }

    override fun canCreateSwimlaneIssue(): Boolean = true

    override fun canCreateSwimlaneIssueInProject(entity: XdProject): Boolean {
        val field = settings.field.getProjectCustomField(entity) ?: return false
        // True when the project's field accepts at least one swimlane value.
        return settings.stringValues.any { field.canSetValueString(it) }
    }

    override fun canCreateTaskInProject(project: XdProject): Boolean {
        // A project without the field places no limit on tasks; otherwise a task needs an unused
        // value or a field that may stay empty.
        val field = settings.field.getProjectCustomField(project) ?: return true

        val unusedValueForProject = getUnusedValueForProject(field, settings.stringValues)
        if (unusedValueForProject != null) {
            return true
        }

        return field.canBeEmpty
    }

    override fun makeSwimlane(issue: XdIssue) {
        val values = settings.stringValues
        val field = settings.field.getProjectCustomField(issue.project) ?: return
        // Every value the field accepts is written, in the order of stringValues.
        values.forEach {
            if (field.canSetValueString(it)) {
                field.setValueString(issue, it)
            }
        }
    }

    override fun getRow(issue: XdIssue, sprint: XdSprint): BoardRow {
        // A parent that is not a swimlane on this sprint sends the card to the orphan row.
        val swimlaneIssue = getSwimlaneIssue(issue, sprint) ?: return OrphanRow(sprint)
        return IssueBasedSwimlane(swimlaneIssue, sprint, taskFilter = null)
    }

    override fun asSwimlane(issue: XdIssue, sprint: XdSprint, taskFilter: Iterable<Entity>?): BoardRow? {
        // Non-swimlane issues fall back to the interface's default.
        return if (isSwimlane(issue)) {
            IssueBasedSwimlane(issue, sprint, taskFilter)
        } else super<SwimlaneSettingsLogic>.asSwimlane(issue, sprint, taskFilter)
    }

    override fun getSwimlanes(board: Board): BoardSwimlanes = IssueBasedSwimlanes(board)

    private fun getSwimlaneIssue(issue: XdIssue, sprint: XdSprint): XdIssue? {
        val parentIssue = issue.parent
        val agile = sprint.agile
        // Only the direct parent is checked, so a grandchild of a swimlane issue is an orphan
        // unless its own parent is a swimlane.
        return if (parentIssue != null && swimlaneFilter(parentIssue) && agile.sprintLogic.matchesIssueIgnoreQuery(sprint, parentIssue)) {
            parentIssue
        } else {
            null // Orphan row
        }
    }

    override fun getSwimlaneOrder(board: Board): EntitySortOrder<out BoardRow> = IssueBasedSwimlanesOrder(board)

    private fun newSwimlaneFilter(): ((XdIssue) -> Boolean) {
        val values = settings.stringValues.toSet()
        // Casts each value to XdField without a check, whereas isSwimlane skips other types.
        return { it ->
            settings.field.getValues(it).any { (it as XdField).name in values }
        }
    }
}
