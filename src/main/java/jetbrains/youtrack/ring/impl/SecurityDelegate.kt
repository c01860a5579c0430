/*
 * Implements every Security call by forwarding it to one of two backends, Hub security or built-in
 * YouTrack security. The backend is chosen again on each call by `delegate()`. Both backend beans
 * are looked up once, when this component is built. Callers keep using the same object while the
 * active backend switches to Hub once Hub security reports that its initialization is complete.
 * Because the choice is made per call, two calls in a row can reach different backends if
 * initialization finishes between them.
 */
package jetbrains.youtrack.ring.impl

import jetbrains.springframework.configuration.runtime.ServiceLocator
import jetbrains.youtrack.core.annotations.LocalScoped
import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.core.persistent.user.XdUserGroup
import jetbrains.youtrack.core.security.DefaultPermissionScheme
import jetbrains.youtrack.core.security.Permission
import jetbrains.youtrack.core.security.Security
import jetbrains.youtrack.security.YouTrackSecurityImpl
import jetbrains.youtrack.config.ringConfig

import org.springframework.stereotype.Component

/**
 * Delegating security service which uses Hub security when Hub is in use and built-in YouTrack security otherwise.
 */
@Component("security")
@LocalScoped
class SecurityDelegate : Security {
    /**
     * Both beans must already exist when this component is constructed. A bean of another type
     * fails here with a ClassCastException rather than later.
     */
    private val youtrackSecurity = ServiceLocator.getBean("youtrackSecurityInternal") as YouTrackSecurityImpl
    private val hubSecurity = ServiceLocator.getBean("ringSecurity") as HubSecurityImpl

    /**
     * A broken Hub configuration still routes to Hub security and does not fall back to the
     * built-in checks. Only a disabled and not-broken config, or unfinished initialization,
     * selects YouTrack security.
     */
    private fun delegate() =
            // Hub security is used only after its initialization is complete
            if (hubSecurity.initComplete && (ringConfig.isEnabled || ringConfig.isBroken)) hubSecurity else youtrackSecurity

    /**
     * Root creation goes to whichever backend is active at this moment, so the root account lives
     * in that backend.
     */
    override fun createRoot(login: String, password: String, fullName: String) {
        delegate().createRoot(login, password, fullName)
    }

    override fun initPermissionScheme(dps: DefaultPermissionScheme) {
        delegate().initPermissionScheme(dps)
    }

    override fun getProjects(user: XdUser, permission: Permission, includeArchived: Boolean): MutableList<XdProject> {
        return delegate().getProjects(user, permission, includeArchived)
    }

    override fun getProjectsUnordered(user: XdUser, permission: Permission, includeArchived: Boolean): Collection<XdProject> {
        return delegate().getProjectsUnordered(user, permission, includeArchived)
    }

    override fun getProjectsWithRoles(group: XdUserGroup): Set<XdProject> {
        return delegate().getProjectsWithRoles(group)
    }

    /**
     * The getter runs on every access, so the guest user always comes from the backend active at
     * that time.
     */
    override val guest: XdUser
        get() = delegate().guest

    override val root: XdUser
        get() = delegate().root

    override fun restoreRoot(login: String, password: String) {
        delegate().restoreRoot(login, password)
    }

    override fun hasRole(user: XdUser, roleName: String): Boolean {
        return delegate().hasRole(user, roleName)
    }

    override fun hasRole(user: XdUser, project: XdProject, roleName: String): Boolean {
        return delegate().hasRole(user, project, roleName)
    }

    override fun hasPermission(user: XdUser, permission: Permission?): Boolean {
        return delegate().hasPermission(user, permission)
    }

    override fun hasPermissionInGlobalProject(user: XdUser, permission: Permission): Boolean {
        return delegate().hasPermissionInGlobalProject(user, permission)
    }

    override fun hasPermission(user: XdUser, permission: Permission, project: XdProject): Boolean {
        return delegate().hasPermission(user, permission, project)
    }

    override fun addUserToUserGroup(user: XdUser, userGroup: XdUserGroup) {
        delegate().addUserToUserGroup(user, userGroup)
    }

    override fun removeUserFromUserGroup(user: XdUser, userGroup: XdUserGroup) {
        delegate().removeUserFromUserGroup(user, userGroup)
    }

    /**
     * Shows which backend is currently in effect, since the result comes from the selected
     * implementation.
     */
    override fun getImplementationName(localized: Boolean): String {
        return delegate().getImplementationName(localized)
    }
}
