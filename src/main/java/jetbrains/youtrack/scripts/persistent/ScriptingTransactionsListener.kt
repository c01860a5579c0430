/*
 * Spring service that listens to transient store sessions and clears the scripting context
 * holder's temporary files once a session has either flushed or failed its data-integrity
 * constraints.
 */
package jetbrains.youtrack.scripts.persistent

import jetbrains.exodus.database.TransientEntityChange
import jetbrains.exodus.database.TransientStoreSession
import jetbrains.exodus.database.TransientStoreSessionListener
import jetbrains.exodus.database.exceptions.DataIntegrityViolationException
import jetbrains.youtrack.scripts.model.ScriptingContextHolder

import org.springframework.beans.factory.annotation.Autowired
import org.springframework.stereotype.Service

@Service("scriptingTransactionsListener")
class ScriptingTransactionsListener : TransientStoreSessionListener {
    @Autowired
    lateinit var scriptingContextHolder: ScriptingContextHolder
    /**
     * Clearing on failure as well means temporary files do not outlive a rejected transaction.
     */
    override fun afterConstraintsFail(session: TransientStoreSession, exceptions: Set<DataIntegrityViolationException>) {
        scriptingContextHolder.cleanTempFiles()
    }



    /**
     * Cleanup waits until the flush outcome is known, which happens in flushed or
     * afterConstraintsFail.
     */
    override fun beforeFlushBeforeConstraints(session: TransientStoreSession, changedEntities: Set<TransientEntityChange>) {
        //DO NOTHING
    }

    override fun flushed(session: TransientStoreSession, changedEntities: Set<TransientEntityChange>) {
        scriptingContextHolder.cleanTempFiles()
    }

}
