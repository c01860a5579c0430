/*
 * Acts as a mutable property reference to an organization's icon file, letting generic update code
 * read it and replace it.
 */
package jetbrains.jetpass.dao.dnq.api.security

import jetbrains.jetpass.userManagement.persistence.dnq.XdFile
import jetbrains.jetpass.userManagement.persistence.dnq.XdOrganization
import kotlin.jvm.internal.MutablePropertyReference1Impl

internal object JetPassOrganizationDAOUpdateEntityClosure5 :
    MutablePropertyReference1Impl(
        XdOrganization::class.java,
        "icon",
        "getIcon()Ljetbrains/jetpass/userManagement/persistence/dnq/XdFile;",
        0
    ) {
    override fun get(receiver: Any?): Any? =
        (receiver as XdOrganization).icon

    /**
     * The value is cast to a nullable XdFile, so null removes the icon and any other type throws.
     */
    override fun set(receiver: Any?, value: Any?) {
        (receiver as XdOrganization).icon = value as XdFile?
    }
}
