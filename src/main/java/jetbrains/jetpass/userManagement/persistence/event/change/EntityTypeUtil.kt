/*
 * Looks up the numeric store id of a DNQ entity type within the current sessions.
 */
package jetbrains.jetpass.userManagement.persistence.event.change

import com.jetbrains.teamsys.dnq.database.TransientSessionImpl
import jetbrains.exodus.entitystore.PersistentStoreTransaction
import jetbrains.jetpass.webr.DnqUtils
import kotlinx.dnq.XdEntityType

val XdEntityType<*>.entityTypeId: Int
    get() {
        (DnqUtils.currentTransientSession as TransientSessionImpl).addChangeAndRun({ false })
        // The cast fails if no persistent transaction is current.
        val session = DnqUtils.currentPersistentSession as PersistentStoreTransaction
        // The true flag lets the store assign an id when the type name has none yet.
        return session.store.getEntityTypeId(session, entityType, true)
    }
