/*
 * Acts as a mutable property reference to an organization's name, letting generic update code read
 * and write it through get and set.
 */
package jetbrains.jetpass.dao.dnq.api.security

import jetbrains.jetpass.userManagement.persistence.dnq.XdOrganization
import kotlin.jvm.internal.MutablePropertyReference1Impl

internal object JetPassOrganizationDAOUpdateEntityClosure2 :
    MutablePropertyReference1Impl(XdOrganization::class.java, "name", "getName()Ljava/lang/String;", 0) {
    override fun get(receiver: Any?): Any? {
        val xdEntity = receiver as XdOrganization
        return xdEntity.name
    }

    /**
     * The value is cast to a non-null String, so a null name throws rather than being stored on
     * the entity.
     */
    override fun set(receiver: Any?, value: Any?) {
        val xdEntity = receiver as XdOrganization
        xdEntity.name = value as String
    }
}
