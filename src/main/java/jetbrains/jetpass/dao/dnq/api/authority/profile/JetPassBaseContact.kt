/*
 * Wraps a stored contact for the profile API, reading its verified flag inside legacyTransactional
 * on each call. toContact picks the email or jabber subclass and throws IllegalArgumentException
 * for any other contact type, naming its presentation and entity type.
 */
package jetbrains.jetpass.dao.dnq.api.authority.profile

import jetbrains.jetpass.api.authority.profile.Contact
import jetbrains.jetpass.dnq.legacyTransactional
import jetbrains.jetpass.userManagement.persistence.dnq.XdContact
import jetbrains.jetpass.userManagement.persistence.dnq.XdEmailContact
import jetbrains.jetpass.userManagement.persistence.dnq.XdJabberContact

abstract class JetPassBaseContact<T : XdContact>(val contact: T) : Contact {

    override fun isVerified(): Boolean {
        return legacyTransactional { contact.verified }
    }

    companion object {
        fun toContact(xdContact: XdContact): JetPassBaseContact<out XdContact> = when (xdContact) {
            is XdEmailContact -> JetPassEmailContact(xdContact)
            is XdJabberContact -> JetPassJabberContact(xdContact)
            else -> throw IllegalArgumentException(
                "Unknown contact type: ${xdContact.presentation} [${xdContact.entity.type}]"
            )
        }
    }
}
