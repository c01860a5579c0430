/*
 * Acts as a mutable property reference to an organization's name, so code that expects a property
 * object can read or write it.
 */
package jetbrains.jetpass.dao.dnq.api.security

import jetbrains.jetpass.userManagement.persistence.dnq.XdOrganization
import kotlin.jvm.internal.MutablePropertyReference1Impl

internal object JetPassOrganizationDAONameFilterClosure :
    MutablePropertyReference1Impl(XdOrganization::class.java, "name", "getName()Ljava/lang/String;", 0) {
    override fun get(receiver: Any?): Any? = (receiver as XdOrganization).name

    /**
     * The non-null String cast makes a null value throw here, so this setter never clears the
     * name.
     */
    override fun set(receiver: Any?, value: Any?) {
        (receiver as XdOrganization).name = value as String
    }
}
