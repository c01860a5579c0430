package jetbrains.youtrack.imports.constraints

import jetbrains.youtrack.imports.persistence.ImportContext
import jetbrains.youtrack.imports.persistence.importScriptEvaluationMonitor
import jetbrains.youtrack.scripts.persistent.scriptingContextHolder
import kotlinx.dnq.XdEntity
import kotlinx.dnq.listener.XdEntityListener

/**
 * While an import script runs, the entities it binds to (fields, link types) may be changed only by
 * the import itself: a change made outside the import's scripting context is refused.
 */
class ImportConcurrentChangesProhibiter : XdEntityListener<XdEntity> {
    override fun addedSyncBeforeConstraints(added: XdEntity) = prohibitConcurrentChange(added)

    override fun updatedSyncBeforeConstraints(old: XdEntity, current: XdEntity) = prohibitConcurrentChange(current)

    override fun removedSyncBeforeConstraints(removed: XdEntity) = prohibitConcurrentChange(removed)

    private fun prohibitConcurrentChange(entity: XdEntity) {
        if (importScriptEvaluationMonitor.isInProgress && scriptingContextHolder.tail !is ImportContext) {
            throw IllegalStateException("${entity.entity.type} can't be changed while an import is in progress")
        }
    }
}
