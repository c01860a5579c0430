/*
 * Field value bound to a user; FilterParam shows that user's full name.
 */
package jetbrains.youtrack.api.parser

import jetbrains.youtrack.core.persistent.user.XdUser

interface IMyFieldValue<T> : IFieldValue<T> {
    val user: XdUser
}
