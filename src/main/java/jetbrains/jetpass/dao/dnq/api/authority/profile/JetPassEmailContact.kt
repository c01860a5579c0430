/*
 * Exposes an email contact's address, read inside legacyTransactional on each call; toString
 * prints that address.
 */
package jetbrains.jetpass.dao.dnq.api.authority.profile

import jetbrains.jetpass.api.authority.profile.EmailContact
import jetbrains.jetpass.dnq.legacyTransactional
import jetbrains.jetpass.userManagement.persistence.dnq.XdEmailContact

class JetPassEmailContact(contact: XdEmailContact) : JetPassBaseContact<XdEmailContact>(contact), EmailContact {
    override fun getEmail(): String {
        return legacyTransactional { contact.email }
    }

    override fun toString(): String {
        return email
    }
}
