// Stand-in written for this program: the transactional layer of the in-memory entity store, written from its callers.
package jetbrains.exodus.database

import jetbrains.exodus.entitystore.Entity
import jetbrains.exodus.entitystore.EntityStore
import jetbrains.exodus.entitystore.PersistentEntityStore
import jetbrains.exodus.query.QueryCancellingPolicy
import jetbrains.exodus.query.QueryEngine
import jetbrains.exodus.query.metadata.ModelMetaData

interface TransientEntityStore : EntityStore {
    val persistentStore: PersistentEntityStore
    val queryEngine: QueryEngine
    var modelMetaData: ModelMetaData?
    val eventsMultiplexer: IEventsMultiplexer?
    val isOpen: Boolean
    val threadSession: TransientStoreSession?
    fun beginSession(): TransientStoreSession
    fun beginReadonlySession(): TransientStoreSession
    override fun beginReadonlyTransaction(): TransientStoreSession
    fun suspendThreadSession(): TransientStoreSession?
    fun resumeSession(session: TransientStoreSession?)
    fun addListener(listener: TransientStoreSessionListener)
    fun addListener(listener: TransientStoreSessionListener, priority: Int)
    fun removeListener(listener: TransientStoreSessionListener)
    fun entityTypeExists(entityTypeName: String): Boolean
    fun renameEntityTypeRefactoring(oldEntityTypeName: String, newEntityTypeName: String)
    fun deleteEntityTypeRefactoring(entityTypeName: String)
    fun deleteLinksRefactoring(entity: Entity, linkName: String)
    fun getCachedEnumValue(className: String, propName: String): Entity?
    fun setCachedEnumValue(className: String, propName: String, entity: Entity)

    /** Runs [block] in the thread's transaction, or in a new one that commits at the end (or rolls back on a throw). */
    fun <T> transactional(
        readonly: Boolean = false,
        queryCancellingPolicy: QueryCancellingPolicy? = null,
        isNew: Boolean = false,
        block: (TransientStoreSession) -> T
    ): T
}
