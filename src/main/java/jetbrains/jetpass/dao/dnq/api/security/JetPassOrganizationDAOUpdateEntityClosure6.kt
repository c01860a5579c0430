/*
 * Acts as a second mutable property reference to an organization's icon, behaving the same as the
 * first: get returns the XdFile and set replaces it.
 */
package jetbrains.jetpass.dao.dnq.api.security

import jetbrains.jetpass.userManagement.persistence.dnq.XdFile
import jetbrains.jetpass.userManagement.persistence.dnq.XdOrganization
import kotlin.jvm.internal.MutablePropertyReference1Impl

internal object JetPassOrganizationDAOUpdateEntityClosure6 :
    MutablePropertyReference1Impl(
        XdOrganization::class.java,
        "icon",
        "getIcon()Ljetbrains/jetpass/userManagement/persistence/dnq/XdFile;",
        0
    ) {
    override fun get(receiver: Any?): Any? =
        (receiver as XdOrganization).icon

    /**
     * Null is accepted here and clears the icon, while a value that is not an XdFile fails the
     * cast.
     */
    override fun set(receiver: Any?, value: Any?) {
        (receiver as XdOrganization).icon = value as XdFile?
    }
}
