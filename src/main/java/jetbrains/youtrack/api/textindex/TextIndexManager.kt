package jetbrains.youtrack.api.textindex

import jetbrains.exodus.entitystore.Entity
import jetbrains.exodus.entitystore.EntityIterable
import jetbrains.exodus.entitystore.PersistentEntity
import jetbrains.springframework.configuration.runtime.ServiceLocator

/**
 * The full-text index of the entities: searching, matching and similar-issue search, the indexing queue, and the
 * stemmers of the languages that the index understands.
 */
interface TextIndexManager {
    /**
     * Whether indexing is suspended.
     */
    val suspended: Boolean

    var useRussianStemmer: Boolean
    var useGermanStemmer: Boolean
    var useFrenchStemmer: Boolean
    var useSpanishStemmer: Boolean
    var usePortugueseStemmer: Boolean
    var useItalianStemmer: Boolean
    var useDutchStemmer: Boolean
    var useFinnishStemmer: Boolean
    var useSwedishStemmer: Boolean
    var useNorwegianStemmer: Boolean
    var useDanishStemmer: Boolean
    var usePolishStemmer: Boolean
    var useCzechStemmer: Boolean
    var useGreekStemmer: Boolean
    var useLatvianStemmer: Boolean
    var useArabicStemmer: Boolean
    var useTurkishStemmer: Boolean
    var useChineseStemmer: Boolean
    var useJapaneseStemmer: Boolean
    var useKoreanStemmer: Boolean

    /**
     * Clears the index and indexes every document again.
     */
    fun reindex()

    /**
     * The number of documents waiting to be indexed.
     */
    fun pendingDocs(): Int

    fun suspendIndexing()

    fun resumeIndexing()

    fun getStoreSize(): Long

    fun searchFor(queryString: String?, entityType: String?): Iterable<Entity>

    fun searchFor(queryString: String?, entityType: String?, field: String): Iterable<Entity>

    fun matchesQuery(entity: Entity, queryString: String): Boolean

    fun matchesQuery(entity: Entity, queryString: String, field: String): Boolean

    /**
     * Leaves the field of the entity type out of similar-document search.
     */
    fun setSimilarityIgnoredField(entityType: String, field: String)

    /**
     * The entities of the entity's type whose text is like its own, the most alike first; the entity itself is not among them.
     */
    fun findSimilar(entity: Entity): EntityIterable

    fun findSimilarIssues(sample: PersistentEntity): FindSimilarIssuesIterable

    /**
     * The issues among [instance] that match the query.
     */
    fun findIssues(instance: Iterable<Entity>, query: String): Iterable<Entity>

    companion object {
        fun getInstance(): TextIndexManager = ServiceLocator.getBean("textIndexManager") as TextIndexManager
    }
}
