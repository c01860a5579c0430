package jetbrains.youtrack.security

import jetbrains.hub.server.plugins.AppLifecycleListener
import jetbrains.jetpass.userManagement.persistence.dnq.XdRole
import jetbrains.youtrack.core.legacy.transactional
import jetbrains.youtrack.core.security.DefaultPermissionScheme
import jetbrains.youtrack.core.security.DefaultRole
import jetbrains.youtrack.core.security.security
import kotlinx.dnq.query.none
import org.springframework.stereotype.Component

/**
 * Gives a store with no roles the roles that every installation starts with, one a default role. It runs as the user
 * service starts, once its global project is made: a new project's team is given the developer role when there is one.
 */
@Component("defaultRolesInit")
class DefaultRolesInit : AppLifecycleListener {
    override fun start() = transactional {
        if (XdRole.all().none()) {
            security.initPermissionScheme(DefaultPermissionScheme().apply { DefaultRole.values().forEach { addPermissionGroup(it) } })
        }
    }

    override fun stop() {}
}
