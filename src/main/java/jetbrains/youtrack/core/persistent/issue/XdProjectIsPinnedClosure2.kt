/*
 * Wraps XdProjectPin.user as a mutable property reference; both accessors cast the untyped
 * receiver and value before using the real property.
 */
package jetbrains.youtrack.core.persistent.issue

import jetbrains.youtrack.core.persistent.user.XdUser

import kotlin.jvm.internal.MutablePropertyReference1Impl

// Mutable property reference to XdProjectPin.user
internal object XdProjectIsPinnedClosure2 : MutablePropertyReference1Impl(
    XdProjectPin::class.java,
    "user",
    "getUser()Ljetbrains/youtrack/core/persistent/user/XdUser;",
    0
) {
    /**
     * A receiver that is not an XdProjectPin fails the cast.
     */
    override fun get(receiver: Any?): Any? = (receiver as XdProjectPin).user

    /**
     * A null value fails the cast, because XdUser is non-nullable.
     */
    override fun set(receiver: Any?, value: Any?) {
        (receiver as XdProjectPin).user = value as XdUser
    }
}
