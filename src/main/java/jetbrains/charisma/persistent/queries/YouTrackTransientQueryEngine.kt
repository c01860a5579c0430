package jetbrains.charisma.persistent.queries

import jetbrains.exodus.database.TransientEntityStore
import jetbrains.exodus.query.QueryEngine
import jetbrains.exodus.query.metadata.ModelMetaData

/**
 * The query engine of the context (bean queryEngine): it runs query trees, text search nodes among them, in the
 * transient session of the calling thread.
 */
open class YouTrackTransientQueryEngine(modelMetaData: ModelMetaData?, store: TransientEntityStore) : QueryEngine(modelMetaData, store)
