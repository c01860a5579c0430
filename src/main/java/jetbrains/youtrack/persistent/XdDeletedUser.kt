package jetbrains.youtrack.persistent

import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.core.legacy.LegacyStoreContainer
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.core.user.PasswordGenerator
import kotlinx.dnq.singleton.XdSingletonEntityType

/**
 * Stands for a user that was deleted: what the user made or owned is handed to it (work items, events,
 * boards, scripts). There is one; it is made on first use.
 * It cannot sign in: its password is random.
 */
class XdDeletedUser(entity: Entity) : XdUser(entity) {
    companion object : XdSingletonEntityType<XdDeletedUser>("DeletedUser", LegacyStoreContainer) {
        override fun XdDeletedUser.initSingleton() {
            login = "deleted_user_" + entityId.localId
            fullName = "Deleted User"
            PasswordGenerator.generateFor(this)
            register()
        }
    }

    override fun hasSearchRequest(): Boolean = false
}
