/*
 * Singleton mutable property reference to XdBaseUser.lastAccessTime, read and written as a
 * nullable Joda DateTime.
 */
package jetbrains.jetpass.userManagement.persistence.event.mapping

import jetbrains.jetpass.userManagement.persistence.dnq.XdBaseUser
import kotlin.jvm.internal.MutablePropertyReference1Impl
import org.joda.time.DateTime

internal object EventMappingConfigMapUserClosure4 : MutablePropertyReference1Impl(
    XdBaseUser::class.java, "lastAccessTime", "getLastAccessTime()Lorg/joda/time/DateTime;", 0
) {
    override fun get(receiver: Any?): Any? = (receiver as XdBaseUser).lastAccessTime

    /**
     * Null is accepted and stored; a value of any type other than DateTime makes the cast throw
     * ClassCastException.
     */
    override fun set(receiver: Any?, value: Any?) {
        (receiver as XdBaseUser).lastAccessTime = value as DateTime?
    }
}
