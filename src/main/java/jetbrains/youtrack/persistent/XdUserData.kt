package jetbrains.youtrack.persistent

import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.core.legacy.LegacyStoreContainer
import jetbrains.youtrack.core.persistent.user.XdUser
import kotlinx.dnq.XdEntity
import kotlinx.dnq.XdNaturalEntityType
import kotlinx.dnq.link.OnDeletePolicy
import kotlinx.dnq.xdLink0_1
import kotlinx.dnq.xdStringProp

/**
 * What is known of a user from outside (such as the tracker the user was imported from): the login
 * there, and the user it belongs to. It goes with the user.
 */
abstract class XdUserData(entity: Entity) : XdEntity(entity) {
    companion object : XdNaturalEntityType<XdUserData>("UserData", LegacyStoreContainer)

    var login by xdStringProp()
    var user: XdUser? by xdLink0_1(XdUser, onTargetDelete = OnDeletePolicy.CASCADE)
}
