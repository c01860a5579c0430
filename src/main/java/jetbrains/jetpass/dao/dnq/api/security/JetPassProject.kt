/*
 * Wraps one stored project entity as the API Project and reads each of its fields from that
 * entity. Every getter except isFull opens a fresh transaction on each call, so repeated reads
 * always see the current stored state. Related objects such as resources, roles, the team, the
 * owner and the organization are handed out as their own DAO wrappers built from the same
 * container. Whether the caller counts as the owner of a favorite comes from the current
 * principal, and the icon link comes from the shared UrlDAO.
 */
package jetbrains.jetpass.dao.dnq.api.security

import java.util.Calendar
import jetbrains.jetpass.dao.dnq.api.JetPassDAOContainer
import jetbrains.jetpass.dao.dnq.api.JetPassUUIDItem
import jetbrains.jetpass.dao.dnq.api.authority.JetPassProjectTeam
import jetbrains.jetpass.dao.dnq.api.authority.JetPassUser
import jetbrains.jetpass.dao.dnq.api.canReadOrNull
import jetbrains.jetpass.dao.dnq.api.toCalendar
import jetbrains.jetpass.dao.dnq.api.toSequence
import jetbrains.jetpass.api.security.Project
import jetbrains.jetpass.api.security.ProjectRole
import jetbrains.jetpass.api.security.Resource
import jetbrains.jetpass.sequence.Sequence
import jetbrains.jetpass.userManagement.persistence.dnq.XdGlobalProject
import jetbrains.jetpass.userManagement.persistence.dnq.XdProject
import jetbrains.jetpass.userManagement.persistence.dnq.XdUser
import kotlinx.dnq.query.contains
import jetbrains.jetpass.service.api.HubPrincipalManager
import jetbrains.jetpass.service.api.UrlDAO
import jetbrains.jetpass.spring.SpringUtils

/**
 * File-level delegate, so one principal manager is shared by every JetPassProject.
 */
private val hubPrincipalManager: HubPrincipalManager by SpringUtils.bean()

private val urlDAO: UrlDAO by SpringUtils.bean()

class JetPassProject(xd: XdProject, container: JetPassDAOContainer) : JetPassUUIDItem<XdProject>(xd, container), Project {
    // Evaluated once on first access and then kept for the wrapper's lifetime, unlike the other
    // properties, which re-read in a new transaction each time.
    override val isFull: Boolean by lazy { container.jetPassProjectDAO.security.canRead(xd, true) }
    override val key: String get() = transaction { xd.key }
    override val name: String get() = transaction { xd.name }
    override val description: String? get() = transaction { xd.description }
    override val creationTime: Calendar get() = transaction { xd.created.toCalendar() }
    override val icon: String? get() = transaction { xd.iconURI }
    // With a stored icon, its base64EntityId names the image; with none, the name is "default-"
    // plus the key, e.g. "default-ABC" for key ABC.
    override val iconUrl: String get() = transaction { urlDAO.getProjectIconLink(xd.uuid, xd.icon?.base64EntityId ?: ("default-" + xd.key), null, null) }
    override val isDefaultIcon: Boolean get() = transaction { xd.icon == null }
    override fun getResources(): Sequence<Resource> {
        return transaction { xd.resources.toSequence(container.jetPassResourceDAO) }
    }

    override fun isArchived(): Boolean {
        return transaction { xd.archived }
    }

    override fun getProjectRoles(): Sequence<ProjectRole> {
        return transaction(true) { xd.roles.toSequence(container.jetPassProjectRoleDAO) }
    }

    override fun getTransitiveProjectRoles(): Sequence<ProjectRole> {
        return transaction(true) { xd.transitiveProjectRoles.toSequence(container.jetPassProjectRoleDAO) }
    }

    override fun getTeam(): JetPassProjectTeam {
        return transaction { JetPassProjectTeam(xd.team, container) }
    }

    override fun getOwner(): JetPassUser? {
        return transaction {
            // Null both when the project has no owner and when canReadOrNull yields nothing for
            // the current caller.
            xd.owner?.canReadOrNull(container.jetPassUserDAO)?.let {
                JetPassUser(it, container)
            }
        }
    }

    override val isMyFavorite: Boolean get() = transaction {
        // False whenever the principal is not an XdUser; only a user has favoriteProjects to
        // search.
        hubPrincipalManager.xdPrincipal.let { it is XdUser && (it.favoriteProjects.contains(xd)) }
    }

    // True only for the XdGlobalProject subtype.
    override val isGlobal: Boolean get() = transaction { xd is XdGlobalProject }

    override val dashboard: String? get() = transaction { xd.dashboard }

    override fun getOrganization(): JetPassOrganization? = transaction {
        xd.organization?.let { JetPassOrganization(it, container) }
    }
}
