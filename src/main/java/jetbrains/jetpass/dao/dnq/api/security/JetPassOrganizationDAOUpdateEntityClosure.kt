/*
 * Acts as a mutable property reference to an organization's key, letting generic update code read
 * and write it through get and set.
 */
package jetbrains.jetpass.dao.dnq.api.security

import jetbrains.jetpass.userManagement.persistence.dnq.XdOrganization
import kotlin.jvm.internal.MutablePropertyReference1Impl

internal object JetPassOrganizationDAOUpdateEntityClosure :
    MutablePropertyReference1Impl(XdOrganization::class.java, "key", "getKey()Ljava/lang/String;", 0) {
    override fun get(receiver: Any?): Any? {
        val xdEntity = receiver as XdOrganization
        return xdEntity.key
    }

    /**
     * Both accessors cast the receiver to XdOrganization, and the value must be a non-null String,
     * so a null key throws instead of being stored.
     */
    override fun set(receiver: Any?, value: Any?) {
        val xdEntity = receiver as XdOrganization
        xdEntity.key = value as String
    }
}
