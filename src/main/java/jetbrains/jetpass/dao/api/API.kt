/*
 * Collects, as read-only properties, one data-access object for each kind of stored item, so code
 * that holds an API can reach any of them without wiring each DAO itself. Callers take a DAO from
 * here and query it. The interface sets no order of access and declares no state shared between
 * the properties.
 */
package jetbrains.jetpass.dao.api

import jetbrains.jetpass.dao.api.authority.AuthModuleDAO
import jetbrains.jetpass.dao.api.authority.ProjectTeamDAO
import jetbrains.jetpass.dao.api.authority.UserDAO
import jetbrains.jetpass.dao.api.authority.UserDetailsDAO
import jetbrains.jetpass.dao.api.authority.UserGroupDAO
import jetbrains.jetpass.dao.api.dashboard.DashboardDAO
import jetbrains.jetpass.dao.api.event.EventDAO
import jetbrains.jetpass.dao.api.metrics.MetricsDAO
import jetbrains.jetpass.dao.api.security.OrganizationDAO
import jetbrains.jetpass.dao.api.security.OrganizationRoleDAO
import jetbrains.jetpass.dao.api.security.PermissionDAO
import jetbrains.jetpass.dao.api.security.ProjectDAO
import jetbrains.jetpass.dao.api.security.ProjectRoleDAO
import jetbrains.jetpass.dao.api.security.ResourceDAO
import jetbrains.jetpass.dao.api.security.RoleDAO
import jetbrains.jetpass.dao.api.settings.ProfileAttributePrototypeDAO
import jetbrains.jetpass.dao.api.settings.SettingsDAO
import jetbrains.jetpass.dao.api.ssl.CertificateDAO
import jetbrains.jetpass.dao.api.ssl.KeyStoreDAO
import jetbrains.jetpass.dao.api.widget.WidgetDAO

/**
 * The data of the user management service, one DAO a kind of item: served by the service itself
 * (over its store) or by a client of a remote service.
 */
interface API {
    /**
     * An implementation may back each val with a custom getter, so callers should not assume that
     * two reads return the same instance.
     */
    val eventDAO: EventDAO
    /**
     * ServiceDAO is not imported, so it resolves to this interface's own package.
     */
    val serviceDAO: ServiceDAO
    val resourceDAO: ResourceDAO
    val projectRoleDAO: ProjectRoleDAO
    val organizationRoleDAO: OrganizationRoleDAO
    val permissionDAO: PermissionDAO
    val roleDAO: RoleDAO
    val projectDAO: ProjectDAO
    val userDAO: UserDAO
    val userGroupDAO: UserGroupDAO
    val userDetailsDAO: UserDetailsDAO
    val authModuleDAO: AuthModuleDAO
    val settingsDAO: SettingsDAO
    val organizationDAO: OrganizationDAO
    val keyStoreDAO: KeyStoreDAO
    val certificateDAO: CertificateDAO
    val metricsDAO: MetricsDAO
    val widgetDAO: WidgetDAO
    val projectTeamDAO: ProjectTeamDAO
    val dashboardDAO: DashboardDAO
    val profileAttributePrototypeDAO: ProfileAttributePrototypeDAO
}
