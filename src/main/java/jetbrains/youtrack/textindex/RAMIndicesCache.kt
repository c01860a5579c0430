/*
 * Builds and caches a one-document in-memory Lucene index for a single entity, with readers held
 * in a soft cache sized from settings. getRAMIndex first tries the cache by a numeric key. On a
 * miss or mismatch it writes the entity's document into a fresh RAMDirectory, opens a reader,
 * caches it and returns it.
 */
package jetbrains.youtrack.textindex

import jetbrains.exodus.core.dataStructures.SoftConcurrentLongObjectCache
import jetbrains.exodus.entitystore.Entity
import jetbrains.exodus.entitystore.EntityId
import org.apache.lucene.index.DirectoryReader
import org.apache.lucene.index.IndexWriter
import org.apache.lucene.store.RAMDirectory

object RAMIndicesCache {

    private val cache = SoftConcurrentLongObjectCache<Value>(StaticSettings.getRAMIndicesCacheSize())

    private fun cacheKey(entity: Entity, tim: TextIndexManagerImpl, updated: Long): Long =
            entity.id.localId + tim.environment.location.hashCode() + updated

    @JvmStatic
    fun getRAMIndex(entity: Entity, tim: TextIndexManagerImpl): DirectoryReader {
        // The entity must carry a Long "updated" property, otherwise this cast throws. A changed
        // timestamp gives a new key, so stale readers are not reused.
        val updated = entity.getProperty("updated") as Long
        val cacheKey = cacheKey(entity, tim, updated)
        val value = cache.tryKey(cacheKey)
        if (value != null) {
            val (id, t, u, dir) = value
            // The key is a plain sum, so distinct entities can share it: local id 5 with updated
            // 10 and local id 6 with updated 9 sum alike in one location. The stored id, manager
            // identity and timestamp are therefore checked before reuse.
            if (t === tim && id == entity.id && u == updated) {
                return dir
            }
        }

        val directory = RAMDirectory()
        val textAnalyzer = tim.getTextAnalyzer()
        val writer = IndexWriter(directory, IndexWriterConfiguration.getRAMIndexWriterConfig(textAnalyzer))
        writer.addDocument(tim.createSingleDocument(entity, tim.getEntityMetaData(entity)))
        writer.close()

        val reader = DirectoryReader.open(directory)
        cache.cacheObject(cacheKey, Value(entity.id, tim, updated, reader))
        return reader
    }

    @JvmStatic
    fun hitRate(): Float = cache.hitRate()

    private data class Value(val id: EntityId, val tim: TextIndexManagerImpl, val updated: Long, val dir: DirectoryReader)
}
