/*
 * Singleton mutable property reference to XdBaseUser.visibleName, read and written through casts
 * of the untyped receiver and value.
 */
package jetbrains.jetpass.userManagement.persistence.event.mapping

import jetbrains.jetpass.userManagement.persistence.dnq.XdBaseUser
import kotlin.jvm.internal.MutablePropertyReference1Impl

internal object EventMappingConfigMapUserClosure9 : MutablePropertyReference1Impl(
    XdBaseUser::class.java, "visibleName", "getVisibleName()Ljava/lang/String;", 0
) {
    /**
     * Returns the stored name as Any?; a receiver other than an XdBaseUser throws
     * ClassCastException.
     */
    override fun get(receiver: Any?): Any? = (receiver as XdBaseUser).visibleName

    /**
     * The visible name is required: the value must be a String.
     */
    override fun set(receiver: Any?, value: Any?) {
        (receiver as XdBaseUser).visibleName = value as String
    }
}
