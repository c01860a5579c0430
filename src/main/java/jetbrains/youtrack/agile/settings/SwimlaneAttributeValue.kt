package jetbrains.youtrack.agile.settings

import jetbrains.exodus.database.TransientEntity
import jetbrains.youtrack.agile.persistence.swimlane.XdAttributeBasedSwimlaneSettings
import jetbrains.youtrack.api.parser.IField
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.core.persistent.issue.XdProject
import kotlinx.dnq.query.XdQuery

/**
 * A value that makes a swimlane of a board whose swimlanes are the values of an attribute.
 */
interface SwimlaneAttributeValue : AttributeValue {
    val swimlaneSettings: XdAttributeBasedSwimlaneSettings

    override val field: IField
        get() = swimlaneSettings.filterField

    val wrappedEntity: TransientEntity?

    val entityLocalId: Long

    fun filterIssues(issues: XdQuery<XdIssue>): XdQuery<XdIssue>

    fun matchesProject(project: XdProject): Boolean

    fun doFind(): SwimlaneAttributeValue
}
