package jetbrains.charisma.customfields.complex.user.parser

import jetbrains.charisma.parser.IUserFieldValue
import jetbrains.charisma.parser.filter.XdEntityFieldValue
import jetbrains.youtrack.core.persistent.user.XdUser

/**
 * A user as a value of the query's user fields, typed by its login or its full name.
 */
class UserFieldValue(user: XdUser, name: String = user.login, matchingStart: Int = 0) :
        XdEntityFieldValue<XdUser>(user, name, user.fullName, matchingStart), IUserFieldValue {

    companion object {
        /**
         * The keys of the user in the user tree, each with the value that stands under it: the login and, when it
         * differs, the full name.
         */
        fun getUserKey(user: XdUser): List<Pair<String, UserFieldValue>> =
                listOf(user.login, user.fullName).filter { it.isNotEmpty() }.distinct().map { it to UserFieldValue(user, it) }
    }
}
