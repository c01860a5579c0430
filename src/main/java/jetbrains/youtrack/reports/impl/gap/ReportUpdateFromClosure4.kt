package jetbrains.youtrack.reports.impl.gap

import javax.ws.rs.ForbiddenException

import jetbrains.charisma.persistent.Project
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.core.security.Permission
import jetbrains.youtrack.gaprest.db.util.findSecured
import jetbrains.youtrack.reports.Localization

// Resolves the report's projects and requires the owner to be allowed to create reports in each of them
internal class ReportUpdateFromClosure4(
    private val xdOwner: XdUser
) : (Report<*>) -> Collection<Project> {

    override fun invoke(it: Report<*>): Collection<Project> {
        return it.projects.map {
            with(it.findSecured()) {
                if (!xdOwner.hasPermissionInProject(Permission.CREATE_REPORT, this.xdEntity)) {
                    throw ForbiddenException(Localization.notEnoughPermissionsToCreateReportInSelectedProjects())
                }
                this
            }
        }
    }
}
