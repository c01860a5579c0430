/*
 * Renames the persistent entity type UUIDObjectEvent to XdEvent's entity type and logs when the
 * rename starts and when it ends. If the old type is absent, nothing is renamed or logged.
 */
package jetbrains.jetpass.userManagement.persistence.migration

import jetbrains.exodus.database.TransientEntityStore
import jetbrains.jetpass.spring.bean
import jetbrains.jetpass.userManagement.persistence.dnq.event.XdEvent
import mu.KLogging

class RenameUUIDObjectEvent2Event : MigrationImpl() {

    private val transientEntityStore: TransientEntityStore by bean()

    override fun apply() {
        if (transientEntityStore.entityTypeExists("UUIDObjectEvent")) {
            logger.info("Start renaming persistent class UUIDObjectEvent->Event")
            // The new name comes from XdEvent.entityType, so the renamed type matches the one the
            // typed class uses.
            transientEntityStore.renameEntityTypeRefactoring("UUIDObjectEvent", XdEvent.entityType)
            logger.info("Finish renaming persistent class UUIDObjectEvent->Event")
        }
    }

    companion object : KLogging()
}
