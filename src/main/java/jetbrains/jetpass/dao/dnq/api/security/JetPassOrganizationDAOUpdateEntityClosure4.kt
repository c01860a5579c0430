/*
 * Acts as a mutable property reference to an organization's emailDomain, letting generic update
 * code read it and write it.
 */
package jetbrains.jetpass.dao.dnq.api.security

import jetbrains.jetpass.userManagement.persistence.dnq.XdOrganization
import kotlin.jvm.internal.MutablePropertyReference1Impl

internal object JetPassOrganizationDAOUpdateEntityClosure4 :
    MutablePropertyReference1Impl(XdOrganization::class.java, "emailDomain", "getEmailDomain()Ljava/lang/String;", 0) {
    override fun get(receiver: Any?): Any? =
        (receiver as XdOrganization).emailDomain

    /**
     * The nullable cast lets null clear the email domain, and any non-String value fails the cast.
     */
    override fun set(receiver: Any?, value: Any?) {
        (receiver as XdOrganization).emailDomain = value as String?
    }
}
