package jetbrains.youtrack.agile.settings

import jetbrains.exodus.database.TransientEntity
import jetbrains.gap.resource.Entity
import jetbrains.youtrack.agile.persistence.XdAgile
import jetbrains.youtrack.agile.persistence.swimlane.DateAttributeValue
import jetbrains.youtrack.agile.persistence.swimlane.XdAttributeBasedSwimlaneSettings
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.core.persistent.issue.XdProject
import kotlinx.dnq.query.XdQuery

/**
 * A swimlane of a board whose swimlanes are periods of a date field; it is computed, not stored.
 */
open class SwimlaneDateAttributeValue(val value: DateAttributeValue) : Entity(), SwimlaneAttributeValue {
    override val id: String get() = value.id.toString()

    override val name: String? get() = value.name

    override val presentation: String? get() = value.name

    override val swimlaneSettings: XdAttributeBasedSwimlaneSettings get() = value.settings

    override val agileEntity: XdAgile get() = value.settings.parent

    override val wrappedEntity: TransientEntity? get() = null

    override val entityLocalId: Long get() = value.id

    override fun filterIssues(issues: XdQuery<XdIssue>): XdQuery<XdIssue> = value.filterIssues(issues)

    // Any card of the board may go to a date swimlane: the date is set from the swimlane
    override fun matchesProject(project: XdProject): Boolean = true

    override fun doFind(): SwimlaneAttributeValue = this

    override fun canAccess(): Boolean = true
}
