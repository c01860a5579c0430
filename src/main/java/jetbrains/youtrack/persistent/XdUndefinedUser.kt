package jetbrains.youtrack.persistent

import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.core.legacy.LegacyStoreContainer
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.core.user.PasswordGenerator
import kotlinx.dnq.singleton.XdSingletonEntityType

/**
 * Stands for the author of a change when no user is known (an event without an author, a VCS change
 * from an unknown committer). There is one; it is made on first use.
 * It cannot sign in: its password is random.
 */
class XdUndefinedUser(entity: Entity) : XdUser(entity) {
    companion object : XdSingletonEntityType<XdUndefinedUser>("UndefinedUser", LegacyStoreContainer) {
        override fun XdUndefinedUser.initSingleton() {
            login = "undefined_user_" + entityId.localId
            fullName = "Undefined User"
            PasswordGenerator.generateFor(this)
            register()
        }
    }

    override fun hasSearchRequest(): Boolean = false
}
