package jetbrains.charisma.keyword

import jetbrains.youtrack.api.parser.IFieldValue
import jetbrains.youtrack.core.persistent.user.XdUser
import kotlinx.dnq.query.XdQuery

/**
 * Finds the query values that stand for users in the user fields, as seen by [me].
 */
interface UserFieldService {
    /**
     * The value of the user, or null when there is none.
     */
    fun findUserFieldValue(me: XdUser, user: XdUser?): IFieldValue<Any>?

    /**
     * The values of the users; with [useMeValue] [me] is given as "me", and with [containsNoOwner]
     * the value for no user is added.
     */
    fun findUserFieldValues(me: XdUser, useMeValue: Boolean, containsNoOwner: Boolean, users: XdQuery<XdUser>): Iterable<IFieldValue<Any>>

    /**
     * The avatar URL of the user the value stands for, or null when it is no user.
     */
    fun getAvatarUrl(value: IFieldValue<*>): String?

    /**
     * The hub id of the user the value stands for, or null when it is no user or not in the hub.
     */
    fun getUserRingId(value: IFieldValue<*>): String?
}
