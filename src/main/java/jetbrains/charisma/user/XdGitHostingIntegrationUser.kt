package jetbrains.charisma.user

import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.core.legacy.LegacyStoreContainer
import jetbrains.youtrack.core.persistent.user.XdSuperUser
import jetbrains.youtrack.core.user.PasswordGenerator
import kotlinx.dnq.singleton.XdSingletonEntityType

/**
 * The user on whose behalf changes that arrive from VCS hosting services (commits, pull requests)
 * are applied. There is one; it is made on first use.
 */
class XdGitHostingIntegrationUser(entity: Entity) : XdSuperUser(entity) {
    companion object : XdSingletonEntityType<XdGitHostingIntegrationUser>("GitHostingIntegrationUser", LegacyStoreContainer) {
        override fun XdGitHostingIntegrationUser.initSingleton() {
            with(XdSuperUser) { this@initSingleton.doInit() }
            login = "vcs_integration@" + entityId.localId
            fullName = "VCS Integration"
            PasswordGenerator.generateFor(this)
        }
    }
}
