/*
 * Hooks import work into the entity store's flush cycle. Before constraint checks on each flush,
 * an ImportContext found in the scripting context holder applies its pending iterable changes; the
 * other two callbacks do nothing.
 */
package jetbrains.youtrack.imports.persistence

import jetbrains.exodus.database.TransientEntityChange
import jetbrains.exodus.database.TransientStoreSession
import jetbrains.exodus.database.TransientStoreSessionListener
import jetbrains.exodus.database.exceptions.DataIntegrityViolationException
import jetbrains.youtrack.scripts.model.ScriptingContextHolder
import org.springframework.beans.factory.annotation.Autowired
import org.springframework.stereotype.Service

@Service("importTransactionsListener")
class ImportTransactionsListener : TransientStoreSessionListener {
    @Autowired
    lateinit var scriptingContextHolder: ScriptingContextHolder

    /**
     * A null or non-import context from the holder is skipped by the safe cast, so ordinary
     * flushes pass through unchanged.
     */
    override fun beforeFlushBeforeConstraints(
            session: TransientStoreSession,
            changedEntities: Set<TransientEntityChange>
    ) {
        (scriptingContextHolder.get() as? ImportContext)?.applyIterableChanges()
    }

    override fun flushed(
            session: TransientStoreSession,
            changedEntities: Set<TransientEntityChange>
    ) {}

    override fun afterConstraintsFail(
            session: TransientStoreSession,
            exceptions: Set<DataIntegrityViolationException>
    ) {}
}
