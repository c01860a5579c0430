/*
 * Charges each project-team change to the team's project, as a change of one scalar field named by
 * the stored name (getDBName) of the project's team property.
 */
package jetbrains.jetpass.userManagement.persistence.event

import jetbrains.exodus.database.TransientEntityChange
import jetbrains.jetpass.userManagement.persistence.dnq.XdProject
import jetbrains.jetpass.userManagement.persistence.dnq.XdProjectTeam
import kotlinx.dnq.util.getDBName
import kotlinx.dnq.wrapper

/**
 * Changes to a project team are reported against its project, under the project's team field.
 */
class ProjectTeamEventHandler : AggregationEventHandler<XdProject, XdProjectTeam>() {
    /**
     * Scalar, unlike the profile and token handlers, which report collection fields.
     */
    override fun isFieldScalar() = true

    override fun getFieldName(child: XdProjectTeam): String = XdProject::team.getDBName(XdProject)

    override fun getParent(child: XdProjectTeam): XdProject = child.project

    override fun isApplicable(change: TransientEntityChange): Boolean =
        change.snapshotEntity.wrapper is XdProjectTeam
}
