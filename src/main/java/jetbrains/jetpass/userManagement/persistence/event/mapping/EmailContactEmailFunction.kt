/*
 * Exposes the email of an EmailContact as a one-argument function object with reflective reference
 * metadata, returning the address as String?, so null when the contact has none.
 */
package jetbrains.jetpass.userManagement.persistence.event.mapping

import jetbrains.jetpass.api.authority.profile.EmailContact
import kotlin.jvm.internal.FunctionReferenceImpl

object EmailContactEmailFunction : FunctionReferenceImpl(1, EmailContact::class.java, "getEmail", "getEmail()Ljava/lang/String;", 0), (EmailContact) -> Any? {
    override operator fun invoke(contact: EmailContact): String? = contact.email
}
