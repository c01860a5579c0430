/*
 * Singleton mutable reference to XdBaseUserGroup.requiredTwoFactorAuthentication; get reads the
 * flag from the cast receiver.
 */
package jetbrains.jetpass.userManagement.persistence.dnq

import kotlin.jvm.internal.MutablePropertyReference1Impl

internal object XdBaseUserGroupBeforeFlushClosure10 : MutablePropertyReference1Impl(XdBaseUserGroup::class.java, "requiredTwoFactorAuthentication", "getRequiredTwoFactorAuthentication()Z", 0) {
    override fun get(receiver: Any?): Any? {
        return (receiver as XdBaseUserGroup).requiredTwoFactorAuthentication
    }

    /**
     * The value is cast to a non-null Boolean, so null or a non-Boolean value fails before the
     * flag changes.
     */
    override fun set(receiver: Any?, value: Any?) {
        (receiver as XdBaseUserGroup).requiredTwoFactorAuthentication = value as Boolean
    }
}
