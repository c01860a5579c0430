/*
 * Deletes issue link types whose names end in "__", or end in "_" and have no usages, and also
 * removes both association link names of each. Local ids and names are first collected into sorted
 * sets. The entities are then deleted through the transient session, and the link names through
 * the persistent store transaction, with a flush every 1000 operations and a final flush. The
 * first prototype supplies the entity type id used for every deletion. With no prototypes nothing
 * is deleted, yet markApplied still runs.
 */
package jetbrains.youtrack.imports.refactoring

import jetbrains.exodus.entitystore.PersistentEntityId
import jetbrains.youtrack.core.legacy.flush
import jetbrains.youtrack.core.persistent.persistentEntityStore
import jetbrains.youtrack.gaprest.transientEntityStore
import jetbrains.youtrack.persistent.XdIssueLinkPrototype
import jetbrains.youtrack.refactoring.XdRefactoring
import kotlinx.dnq.query.asSequence
import kotlinx.dnq.query.firstOrNull
import java.util.TreeSet

class RefactoringRemoveRedundantLinkTypes : XdRefactoring() {
    override fun apply() {
        XdIssueLinkPrototype.all().firstOrNull()?.apply {
            val linkTypeEntityTypeId = entityId.typeId
            val entityIdsToDelete = TreeSet<Long>()
            val linkNamesToDelete = TreeSet<String>()
            XdIssueLinkPrototype.all().asSequence().forEach { prototype ->
                val prototypeName = prototype.name
                // link types ending with "__", and unused ones ending with "_", are redundant
                if (prototypeName.endsWith("__") || (prototypeName.endsWith("_") && prototype.usagesCount == 0)) {
                    entityIdsToDelete.add(prototype.entityId.localId)
                    // Both directions are queued; the set keeps each name only once.
                    linkNamesToDelete.add(prototype.getAssociationName(true))
                    linkNamesToDelete.add(prototype.getAssociationName(false))
                }
            }
            val txn = requireNotNull(transientEntityStore.threadSession)
            var counter = 0
            for (linkTypeEntityId in entityIdsToDelete) {
                txn.getEntity(PersistentEntityId(linkTypeEntityTypeId, linkTypeEntityId)).delete()
                ++counter
                // This flushes after the 1000th, 2000th and later deletions; the flush after the
                // loop covers the rest.
                if (counter % 1000 == 0) {
                    flush()
                }
            }
            flush()

            val pes = persistentEntityStore
            pes.getAndCheckCurrentTransaction().apply {
                var innerCounter = 0
                for (linkName in linkNamesToDelete) {
                    pes.deleteLinkName(this, linkName)
                    ++innerCounter
                    if (innerCounter % 1000 == 0) {
                        flush()
                    }
                }
                flush()
            }
        }
        markApplied()
    }
}
