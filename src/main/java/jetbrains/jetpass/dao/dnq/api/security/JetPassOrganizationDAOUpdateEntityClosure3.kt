/*
 * Acts as a mutable property reference to an organization's description, letting generic update
 * code read and write it through get and set.
 */
package jetbrains.jetpass.dao.dnq.api.security

import jetbrains.jetpass.userManagement.persistence.dnq.XdOrganization
import kotlin.jvm.internal.MutablePropertyReference1Impl

internal object JetPassOrganizationDAOUpdateEntityClosure3 :
    MutablePropertyReference1Impl(XdOrganization::class.java, "description", "getDescription()Ljava/lang/String;", 0) {
    override fun get(receiver: Any?): Any? {
        val xdEntity = receiver as XdOrganization
        return xdEntity.description
    }

    /**
     * Unlike the key and name references, this cast accepts null, so passing null clears the
     * description, while a non-String value throws.
     */
    override fun set(receiver: Any?, value: Any?) {
        val xdEntity = receiver as XdOrganization
        xdEntity.description = value as String?
    }
}
