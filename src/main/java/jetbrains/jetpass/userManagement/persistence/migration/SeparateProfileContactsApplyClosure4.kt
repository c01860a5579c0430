/*
 * For one XdJabberContact, this writes a new contact entity straight into the persistent store
 * transaction under the current DNQ session. It then points the owner's profile at that entity,
 * all inside a change registered with the transient session.
 */
package jetbrains.jetpass.userManagement.persistence.migration

import com.jetbrains.teamsys.dnq.database.TransientSessionImpl
import jetbrains.exodus.database.TransientEntity
import jetbrains.exodus.entitystore.PersistentStoreTransaction
import jetbrains.jetpass.userManagement.persistence.dnq.XdJabberContact
import jetbrains.jetpass.userManagement.persistence.dnq.XdProfile
import jetbrains.jetpass.webr.DnqUtils
import kotlinx.dnq.util.getDBName

object SeparateProfileContactsApplyClosure4 : (XdJabberContact) -> Unit {
    override fun invoke(contact: XdJabberContact) {
        // Copies the contact into a new persistent entity and links it to the owner's profile
        (DnqUtils.currentTransientSession as TransientSessionImpl).addChangeAndRun {
            // Raw store calls need the persistent transaction, so transient entities are unwrapped
            // via persistentEntity before any link is set.
            val txn = DnqUtils.currentPersistentSession as PersistentStoreTransaction
            val contactEntity = txn.newEntity(XdJabberContact.entityType).apply {
                setLink(XdJabberContact::user.getDBName(), (contact.user.entity as TransientEntity).persistentEntity)
                setProperty(XdJabberContact::jabber.getDBName(), contact.jabber)
                setProperty(XdJabberContact::verified.getDBName(), contact.verified)
            }

            (contact.user.profile.entity as TransientEntity).persistentEntity.setLink(XdProfile::jabber.getDBName(), contactEntity)
        }
    }
}
