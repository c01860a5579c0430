package jetbrains.youtrack.mailbox.persistence

import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.core.legacy.LegacyStoreContainer
import jetbrains.youtrack.core.persistent.user.XdUser
import kotlinx.dnq.XdNaturalEntityType
import kotlinx.dnq.query.eq
import kotlinx.dnq.query.firstOrNull
import kotlinx.dnq.query.query

/**
 * Looks the sender up by email among the users; a sender that no user has is passed to
 * resolveUnknownUser.
 */
abstract class XdFindUserPolicy(entity: Entity) : XdFromPolicy(entity) {
    companion object : XdNaturalEntityType<XdFindUserPolicy>("FindUserPolicy", LegacyStoreContainer)

    override fun resolveUser(name: String?, email: String): Pair<XdUser?, String?> {
        val user = XdUser.query(XdUser::email eq email).firstOrNull()
        return if (user != null) user to null else resolveUnknownUser(name, email)
    }

    abstract fun resolveUnknownUser(name: String?, email: String): Pair<XdUser?, String?>
}
