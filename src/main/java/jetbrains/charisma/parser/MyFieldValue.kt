package jetbrains.charisma.parser

import jetbrains.charisma.parser.filter.EntityFieldValue
import jetbrains.youtrack.api.parser.IMyFieldValue
import jetbrains.youtrack.core.persistent.user.XdUser

/**
 * The word "me" as a value of the user fields: it stands for [user], the one who asks.
 */
class MyFieldValue(override val user: XdUser) :
        EntityFieldValue<XdUser>(user, "me", user.fullName), IMyFieldValue<XdUser>, IUserFieldValue
