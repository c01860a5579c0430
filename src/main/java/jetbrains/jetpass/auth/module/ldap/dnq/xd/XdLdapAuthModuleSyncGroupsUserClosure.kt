/*
 * Exposes XdBaseUserDetails.user as a mutable property reference, giving reflective get and set
 * access, with the JVM getter signature passed to the base class.
 */
package jetbrains.jetpass.auth.module.ldap.dnq.xd

import jetbrains.jetpass.userManagement.persistence.dnq.XdBaseUserDetails
import jetbrains.jetpass.userManagement.persistence.dnq.XdUser
import kotlin.jvm.internal.MutablePropertyReference1Impl

/**
 * Reference to the [XdBaseUserDetails.user] property.
 */
internal object XdLdapAuthModuleSyncGroupsUserClosure : MutablePropertyReference1Impl(
        XdBaseUserDetails::class.java,
        "user",
        "getUser()Ljetbrains/jetpass/userManagement/persistence/dnq/XdUser;",
        0
) {
    override fun get(receiver: Any?): Any? {
        return (receiver as XdBaseUserDetails).user
    }

    /**
     * Both casts are unchecked: a wrong receiver, a value that is not an XdUser, or null throws
     * instead of assigning.
     */
    override fun set(receiver: Any?, value: Any?) {
        (receiver as XdBaseUserDetails).user = value as XdUser
    }
}
