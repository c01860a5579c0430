@file:JvmName("QueryEngines")

package jetbrains.youtrack.gaprest.db.helpers

import jetbrains.exodus.query.QueryEngine
import jetbrains.youtrack.gaprest.db.DatabaseEntity

/**
 * The query engine of the store that holds the entity.
 */
fun DatabaseEntity.getQueryEngine(): QueryEngine = entity.store.queryEngine

@JvmName("queryEngineOf")
fun getQueryEngine(source: DatabaseEntity): QueryEngine = source.getQueryEngine()
