/*
 * Turns users into query values of user fields. Each user becomes a UserFieldValue, the caller's
 * own user may become a MyFieldValue, and a value for no user can be added last. The avatar URL
 * and hub id are read only when a value's fieldValue is an XdUser; any other value gives null.
 */
package jetbrains.charisma.keyword

import jetbrains.charisma.customfields.complex.user.parser.UserFieldValue
import jetbrains.charisma.parser.IUserFieldValue
import jetbrains.charisma.parser.MyFieldValue
import jetbrains.charisma.parser.filter.BaseEmptyFieldValue
import jetbrains.youtrack.api.parser.IFieldValue
import jetbrains.youtrack.core.l10n.localizer
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.persistent.avatarUrl
import jetbrains.youtrack.ring.hubUuid
import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.asSequence
import org.springframework.stereotype.Service

@Service("userFieldService")
class UserFieldServiceImpl : UserFieldService {

    /**
     * The me parameter is not used here; a null user gives null.
     */
    override fun findUserFieldValue(me: XdUser, user: XdUser?): IFieldValue<Any>? = user?.let { value(it) }

    override fun findUserFieldValues(me: XdUser, useMeValue: Boolean, containsNoOwner: Boolean, users: XdQuery<XdUser>): Iterable<IFieldValue<Any>> {
        // Keeps the query's order and maps only the entry equal to me. Example: users [me, bob]
        // with useMeValue true give [MyFieldValue(me), UserFieldValue(bob)]; with useMeValue
        // false, both become UserFieldValue.
        val values = users.asSequence().map { if (useMeValue && it == me) value(MyFieldValue(me)) else value(it) }.toMutableList()
        if (containsNoOwner) {
            // The no-user value always comes after every user value.
            values.add(value(NoUserFieldValue()))
        }
        return values
    }

    override fun getAvatarUrl(value: IFieldValue<*>): String? = (value.fieldValue as? XdUser)?.avatarUrl

    override fun getUserRingId(value: IFieldValue<*>): String? = (value.fieldValue as? XdUser)?.hubUuid

    /**
     * Widens to IFieldValue<Any> so user values and other field values can share one list.
     */
    @Suppress("UNCHECKED_CAST")
    private fun value(user: XdUser): IFieldValue<Any> = UserFieldValue(user) as IFieldValue<Any>

    @Suppress("UNCHECKED_CAST")
    private fun value(value: IFieldValue<*>): IFieldValue<Any> = value as IFieldValue<Any>

    /**
     * The value for no user.
     */
    private class NoUserFieldValue : BaseEmptyFieldValue<XdUser>(localizer.localizedMsg("LegacyEvents.no_user"), null), IUserFieldValue
}
