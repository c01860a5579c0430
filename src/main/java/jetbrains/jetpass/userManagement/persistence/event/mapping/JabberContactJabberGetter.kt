/*
 * Returns JabberContact.jabber, which may be null, as the API-side getter paired with
 * JabberContactJabberProperty in the contact mapping.
 */
package jetbrains.jetpass.userManagement.persistence.event.mapping

import jetbrains.jetpass.api.authority.profile.JabberContact

import kotlin.jvm.internal.FunctionReferenceImpl

internal object JabberContactJabberGetter : FunctionReferenceImpl(1, JabberContact::class.java, "getJabber", "getJabber()Ljava/lang/String;", 0), (JabberContact) -> Any? {
    override fun invoke(p0: JabberContact): String? = p0.jabber
}
