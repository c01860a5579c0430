/*
 * Mutable property reference to XdUser.fullName; get returns the name, and set casts the value to
 * String, so other types throw.
 */
package jetbrains.youtrack.core.persistent.user

import kotlin.jvm.internal.MutablePropertyReference1Impl

internal object XdUserBeforeFlushClosure5 :
    MutablePropertyReference1Impl(XdUser::class.java, "fullName", "getFullName()Ljava/lang/String;", 0) {
    override fun get(receiver: Any?): Any? = (receiver as XdUser).fullName

    override fun set(receiver: Any?, value: Any?) {
        (receiver as XdUser).fullName = value as String
    }
}
