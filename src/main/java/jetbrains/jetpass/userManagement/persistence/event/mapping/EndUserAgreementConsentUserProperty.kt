/*
 * Reads and writes the XdUser of an XdEndUserAgreementConsent through an untyped mutable property
 * reference.
 */
package jetbrains.jetpass.userManagement.persistence.event.mapping

import jetbrains.jetpass.userManagement.persistence.dnq.XdEndUserAgreementConsent
import jetbrains.jetpass.userManagement.persistence.dnq.XdUser
import kotlin.jvm.internal.MutablePropertyReference1Impl

/**
 * Property reference to [XdEndUserAgreementConsent.user].
 */
object EndUserAgreementConsentUserProperty : MutablePropertyReference1Impl(XdEndUserAgreementConsent::class.java, "user", "getUser()Ljetbrains/jetpass/userManagement/persistence/dnq/XdUser;", 0) {
    override operator fun get(receiver: Any?): Any? {
        with (receiver as XdEndUserAgreementConsent) { return user }
    }

    override operator fun set(receiver: Any?, value: Any?) {
        // Unlike the setters beside it, this cast is to the nullable XdUser?, so passing null
        // clears the user instead of failing; any other non-XdUser value still fails.
        with (receiver as XdEndUserAgreementConsent) { user = value as XdUser?}
    }
}
