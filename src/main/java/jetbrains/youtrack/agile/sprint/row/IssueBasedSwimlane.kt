/*
 * A board row that stands for one issue: its id, name, wrapped entity and local id all come from
 * that issue. filterIssues narrows a board query to issues whose link named by
 * IssueBasedSwimlaneSettings.CHILD_TO_PARENT_LINK_ID points at this issue's entity. The issue sits
 * in a mutable private field that updateFrom can replace. The public issue property wraps the same
 * entity as an Issue and passes it through the child security filter. The getters that use !!
 * throw until an issue is set, for example after the no-argument constructor.
 */
package jetbrains.youtrack.agile.sprint.row

import com.fasterxml.jackson.annotation.JsonIgnore
import jetbrains.charisma.persistent.Issue
import jetbrains.exodus.entitystore.Entity
import jetbrains.exodus.query.LinkEqual
import jetbrains.gap.resource.childSecurityFilter
import jetbrains.gap.resource.metadata.readOnlyDelegate
import jetbrains.youtrack.agile.persistence.XdSprint
import jetbrains.youtrack.agile.settings.IssueBasedSwimlaneSettings
import jetbrains.youtrack.agile.sprint.Board
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.core.security.Operation
import jetbrains.youtrack.gaprest.db.XodusDatabase
import jetbrains.youtrack.gaprest.db.util.find
import jetbrains.youtrack.persistent.isAccessible
import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.query

open class IssueBasedSwimlane(private var _issue: XdIssue?, sprint: XdSprint?, board: Board?,
                              matchesQuery: Boolean = true, taskFilter: Iterable<Entity>? = null)
    : BoardRow(sprint, board, matchesQuery, taskFilter) {

    /**
     * Leaves issue, sprint and board null, so id, name, wrappedEntity and entityLocalId throw
     * until updateFrom supplies an issue.
     */
    constructor() : this(null, null, null)

    constructor(issue: XdIssue, sprint: XdSprint, taskFilter: Iterable<Entity>?)
            : this(issue, sprint, null, true, taskFilter)

    /**
     * The sprint comes from the board and is null when the board has none.
     */
    constructor(issue: XdIssue, board: Board, matchesQuery: Boolean = true)
            : this(issue, board.sprint?.xdEntity, board, matchesQuery, null)

    override val id: String get() = _issue!!.entityId.toString()

    override val name: String get() = _issue!!.idReadable

    // Wrapped issue, passed through the child security filter
    val issue: Issue? by readOnlyDelegate { _issue?.let { XodusDatabase.wrap(Issue::class.java, it.entity) } }.filter(childSecurityFilter())

    @get:JsonIgnore
    override val wrappedEntity: Entity? get() = _issue!!.entity

    @get:JsonIgnore
    override val entityLocalId: Long get() = _issue!!.entityId.localId

    override fun filterIssues(issues: XdQuery<XdIssue>) =
            issues.query(LinkEqual(IssueBasedSwimlaneSettings.CHILD_TO_PARENT_LINK_ID, wrappedEntity))

    override fun updateFrom(that: jetbrains.gap.resource.Entity) {
        super.updateFrom(that)
        that as IssueBasedSwimlane
        // The issue is replaced only when the incoming row carries it. If that issue is null or
        // cannot be found, _issue becomes null.
        if (that.provides(IssueBasedSwimlane::issue)) {
            _issue = that.issue?.find()?.xdEntity
        }
    }

    /**
     * Returns false when no issue is set. Otherwise the result depends on LINK access to the
     * issue.
     */
    override fun canAddIssue(): Boolean {
        return _issue?.isAccessible(Operation.LINK) ?: false
    }

    override fun canAccess(): Boolean {
        return true
    }
}
