package jetbrains.youtrack.agile.sprint.row

import com.fasterxml.jackson.annotation.JsonIgnore
import jetbrains.exodus.entitystore.Entity
import jetbrains.gap.resource.metadata.readOnlyDelegate
import jetbrains.youtrack.agile.persistence.XdSprint
import jetbrains.youtrack.agile.settings.SwimlaneAttributeValue
import jetbrains.youtrack.agile.sprint.Board
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.core.persistent.issue.XdProject
import kotlinx.dnq.query.XdQuery

/**
 * A board row for one value of the attribute that makes the swimlanes: its cards are the issues
 * that have that value.
 */
open class AttributeBasedSwimlane(private var _value: SwimlaneAttributeValue?, sprint: XdSprint?, board: Board?)
    : BoardRow(sprint, board) {

    /**
     * Leaves the value null, so id, name, wrappedEntity and entityLocalId throw until updateFrom
     * supplies one.
     */
    constructor() : this(null, null, null)

    constructor(value: SwimlaneAttributeValue, board: Board) : this(value, board.sprint?.xdEntity, board)

    constructor(value: SwimlaneAttributeValue, sprint: XdSprint) : this(value, sprint, null)

    // The id of the value, so the swimlane is found again by it
    override val id: String get() = (_value as jetbrains.gap.resource.Entity).id

    override val name: String get() = _value!!.presentation ?: _value!!.name!!

    val value: SwimlaneAttributeValue? by readOnlyDelegate { _value }

    @get:JsonIgnore
    override val wrappedEntity: Entity? get() = _value!!.wrappedEntity

    @get:JsonIgnore
    override val entityLocalId: Long get() = _value!!.entityLocalId

    override fun filterIssues(issues: XdQuery<XdIssue>): XdQuery<XdIssue> = _value!!.filterIssues(issues)

    override fun matchesProject(project: XdProject): Boolean = _value!!.matchesProject(project)

    override fun updateFrom(that: jetbrains.gap.resource.Entity) {
        super.updateFrom(that)
        that as AttributeBasedSwimlane
        // The value is replaced only when the incoming row carries it.
        if (that.provides(AttributeBasedSwimlane::value)) {
            _value = that.value?.doFind()
        }
    }

    override fun canAccess(): Boolean = (_value as jetbrains.gap.resource.Entity?)?.canAccess() ?: true
}
