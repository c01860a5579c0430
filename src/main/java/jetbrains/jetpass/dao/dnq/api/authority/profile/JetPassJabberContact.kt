/*
 * Exposes a stored Jabber contact through the JabberContact API, reading its address inside a
 * legacy transaction on every access.
 */
package jetbrains.jetpass.dao.dnq.api.authority.profile

import jetbrains.jetpass.api.authority.profile.JabberContact
import jetbrains.jetpass.dnq.legacyTransactional
import jetbrains.jetpass.userManagement.persistence.dnq.XdJabberContact

class JetPassJabberContact(contact: XdJabberContact) :
        JetPassBaseContact<XdJabberContact>(contact), JabberContact  {

    override val jabber: String get() = legacyTransactional { contact.jabber }

    /**
     * The text form is the bare Jabber address, so printing performs a transactional read.
     */
    override fun toString(): String = jabber
}
