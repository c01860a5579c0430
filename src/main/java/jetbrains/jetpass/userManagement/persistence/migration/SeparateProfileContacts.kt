/*
 * Runs two migration units through doUnit. Each unit gets a message with a %d placeholder, a query
 * of contacts to process and a per-contact action. The email action copies a contact's user, email
 * and verified values into a new persistent XdEmailContact, then relinks the profile's email to
 * it. The jabber action is handed to SeparateProfileContactsApplyClosure4.
 */
package jetbrains.jetpass.userManagement.persistence.migration

import com.jetbrains.teamsys.dnq.database.TransientSessionImpl
import jetbrains.exodus.database.TransientEntity
import jetbrains.exodus.entitystore.PersistentStoreTransaction
import jetbrains.jetpass.userManagement.persistence.dnq.XdEmailContact
import jetbrains.jetpass.userManagement.persistence.dnq.XdJabberContact
import jetbrains.jetpass.userManagement.persistence.dnq.XdProfile
import jetbrains.jetpass.webr.DnqUtils
import kotlinx.dnq.query.mapDistinct
import kotlinx.dnq.query.ne
import kotlinx.dnq.query.query
import kotlinx.dnq.util.getDBName

class SeparateProfileContacts : MigrationImpl() {
    override fun apply() {
        doUnit("Separated %d profile email contact(s)", {
            // mapDistinct lists a contact shared by several profiles only once, and the filter
            // keeps only contacts whose details are non-null.
            XdProfile.all().mapDistinct(XdProfile::email).query(XdEmailContact::details ne null)
        }, {
            (DnqUtils.currentTransientSession as TransientSessionImpl).addChangeAndRun {
                // The new contact is created on the persistent level and linked from the user's profile
                val txn = DnqUtils.currentPersistentSession as PersistentStoreTransaction
                val contact = txn.newEntity(XdEmailContact.entityType).apply {
                    // Links join persistent entities, so the transient user is unwrapped to its
                    // persistentEntity before linking.
                    setLink(XdEmailContact::user.getDBName(), (it.user.entity as TransientEntity).persistentEntity)
                    setProperty(XdEmailContact::email.getDBName(), it.email)
                    setProperty(XdEmailContact::verified.getDBName(), it.verified)
                }
                (it.user.profile.entity as TransientEntity).persistentEntity
                    .setLink(XdProfile::email.getDBName(), contact)
            }
        })
        doUnit("Separated %d profile jabber contact(s)", {
            XdProfile.all().mapDistinct(XdProfile::jabber).query(XdJabberContact::details ne null)
        }, SeparateProfileContactsApplyClosure4)
    }
}
