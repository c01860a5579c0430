/*
 * Property reference for the user property of XdLdapUserDetails: get reads a receiver's user and
 * set replaces it.
 */
package jetbrains.jetpass.auth.module.ldap.dnq.dao

import jetbrains.jetpass.auth.module.ldap.dnq.xd.XdLdapUserDetails
import jetbrains.jetpass.userManagement.persistence.dnq.XdUser

import kotlin.jvm.internal.MutablePropertyReference1Impl

internal object LdapUserDetailsSerializerUpdateEntityClosure4 : MutablePropertyReference1Impl(XdLdapUserDetails::class.java, "user", "getUser()Ljetbrains/jetpass/userManagement/persistence/dnq/XdUser;", 0) {
    /**
     * Casts the receiver first, so anything other than an XdLdapUserDetails fails with a
     * ClassCastException.
     */
    override fun get(receiver: Any?): Any? {
        return (receiver as XdLdapUserDetails).user;
    }

    /**
     * Any value other than a non-null XdUser fails the cast.
     */
    override fun set(receiver: Any?, value: Any?) {
        (receiver as XdLdapUserDetails).user = value as XdUser;
    }
}
