/*
 * Links each password user's email and Jabber contacts back to their details, then deletes every
 * contact still without details. The passes must run in this order, or the second would delete
 * contacts the first was about to link.
 */
package jetbrains.jetpass.userManagement.persistence.migration

import jetbrains.jetpass.userManagement.persistence.dnq.XdContact
import jetbrains.jetpass.userManagement.persistence.dnq.XdEmailContact
import jetbrains.jetpass.userManagement.persistence.dnq.XdJabberContact
import jetbrains.jetpass.userManagement.persistence.dnq.XdPasswordUserDetails
import kotlinx.dnq.query.eq
import kotlinx.dnq.query.matches
import kotlinx.dnq.query.or
import kotlinx.dnq.query.query

class AddLinkFromContactToDetails : MigrationImpl() {
    override fun apply() {
        doUnit(
                "Processed %d user details(s)",
                {
                    // A details entity matches when either its email or its Jabber contact is
                    // unlinked, so one unlinked contact is enough to select it.
                    XdPasswordUserDetails.query(((XdPasswordUserDetails::email).matches ((XdEmailContact::details).eq(null as XdPasswordUserDetails?))) or ((XdPasswordUserDetails::jabber).matches ((XdJabberContact::details).eq(null as XdPasswordUserDetails?))))
                },
                { details ->
                    details.email?.let { contact ->
                        if (contact.details == null)
                            // The null check leaves any existing link untouched.
                            contact.details = details
                    }
                    details.jabber?.let { contact ->
                        if (contact.details == null)
                            contact.details = details
                    }
                }
        )

        doUnit(
                "Removed %d orphan contacts",
                {
                    // Only contacts the first pass could not link remain here.
                    XdContact.query(XdContact::details.eq(null as XdPasswordUserDetails?))
                },
                {
                    it.delete()
                }
        )
    }
}
