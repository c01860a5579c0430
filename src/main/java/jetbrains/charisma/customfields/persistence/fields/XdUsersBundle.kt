package jetbrains.charisma.customfields.persistence.fields

import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.core.legacy.LegacyStoreContainer
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.core.persistent.user.XdUserGroup
import kotlinx.dnq.XdNaturalEntityType
import kotlinx.dnq.link.OnDeletePolicy
import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.eq
import kotlinx.dnq.query.firstOrNull
import kotlinx.dnq.query.flatMapDistinct
import kotlinx.dnq.query.query
import kotlinx.dnq.query.union
import kotlinx.dnq.xdBooleanProp
import kotlinx.dnq.xdLink0_N

/**
 * The users that a user field may take: the [individuals] and the members of the [groups].
 */
class XdUsersBundle(entity: Entity) : XdBundle<XdUser>(entity) {
    companion object : XdNaturalEntityType<XdUsersBundle>("UsersBundle", LegacyStoreContainer)

    val individuals by xdLink0_N(XdUser)

    val groups by xdLink0_N(XdUserGroup, onTargetDelete = OnDeletePolicy.CLEAR)

    /**
     * Whether the group of all users is among the groups.
     */
    var containsAllUsersGroup: Boolean by xdBooleanProp()

    /**
     * Every user of the bundle: the individuals and the members of the groups.
     */
    val users: XdQuery<XdUser>
        get() = if (containsAllUsersGroup) XdUser.allUsers else individuals union groups.flatMapDistinct { it.getAggregatedUsers() }

    override fun findElement(name: String): XdUser? = users.query(XdUser::login eq name).firstOrNull()

    /**
     * Nothing to do: [users] is read from the individuals and the groups each time, no copy of it is stored.
     */
    fun denormalizeUsers() {
    }
}
