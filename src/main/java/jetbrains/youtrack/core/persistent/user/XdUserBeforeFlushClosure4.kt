/*
 * Reads and writes XdUser.login through a property reference, casting the receiver to XdUser and
 * any assigned value to String.
 */
package jetbrains.youtrack.core.persistent.user

import kotlin.jvm.internal.MutablePropertyReference1Impl

internal object XdUserBeforeFlushClosure4 :
    MutablePropertyReference1Impl(XdUser::class.java, "login", "getLogin()Ljava/lang/String;", 0) {
    override fun get(receiver: Any?): Any? = (receiver as XdUser).login

    override fun set(receiver: Any?, value: Any?) {
        (receiver as XdUser).login = value as String
    }
}
