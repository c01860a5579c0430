/*
 * Wraps XdProjectPin.user as a mutable property reference; both accessors cast the untyped
 * receiver and value to the concrete types.
 */
package jetbrains.youtrack.core.persistent.issue

import jetbrains.youtrack.core.persistent.user.XdUser

import kotlin.jvm.internal.MutablePropertyReference1Impl

// Mutable property reference to XdProjectPin.user
internal object XdProjectSetPinnedClosure2 : MutablePropertyReference1Impl(
    XdProjectPin::class.java,
    "user",
    "getUser()Ljetbrains/youtrack/core/persistent/user/XdUser;",
    0
) {
    /**
     * A receiver of any other type fails the cast.
     */
    override fun get(receiver: Any?): Any? = (receiver as XdProjectPin).user

    /**
     * The value must be a non-null XdUser, or the cast fails.
     */
    override fun set(receiver: Any?, value: Any?) {
        (receiver as XdProjectPin).user = value as XdUser
    }
}
