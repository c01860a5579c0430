/*
 * Wraps the manager's similar-issues result so that building an iterator and getEntity both run
 * with the given bean container set as the thread's local one. The result is computed once, in the
 * constructor, from the sample and threshold. Each call sets the container, calls through, then
 * puts back whatever container the thread had before.
 */
package jetbrains.youtrack.textindex.query

import jetbrains.charisma.persistent.queries.YouTrackTransientQueryEngine
import jetbrains.exodus.entitystore.Entity
import jetbrains.exodus.entitystore.EntityId
import jetbrains.exodus.entitystore.EntityIterator
import jetbrains.exodus.entitystore.iterate.EntityIterableBase
import jetbrains.youtrack.textindex.TextIndexManagerImpl
import webr.framework.controller.BeanContainer
import webr.framework.controller.WebLocalScope

/**
 * The issues similar to the sample, read with the bean container of the application's scope set
 * for the current thread, whatever thread reads them.
 */
class LocalScopeAwareSimilarResultsEntityIterable(
        sample: Entity,
        textIndexManager: TextIndexManagerImpl,
        @Suppress("UNUSED_PARAMETER") engine: YouTrackTransientQueryEngine,
        private val beanContainer: BeanContainer,
        threshold: Float?
) : EntityIterableBase() {

    /**
     * The cast requires findSimilar to return an EntityIterableBase; any other type fails here,
     * when this object is built.
     */
    private val similar = textIndexManager.findSimilar(sample, threshold) as EntityIterableBase

    override fun iterator(): EntityIterator = inLocalScope { similar.iterator() }

    override fun getEntity(id: EntityId): Entity? = inLocalScope { similar.getEntity(id) }

    override fun isSortedById(): Boolean = false

    /**
     * The old container is read without making one, so a thread that had none is left with none
     * afterwards, even when body throws.
     */
    private fun <T> inLocalScope(body: () -> T): T {
        val oldContainer = WebLocalScope.getContainerDontCreate()
        WebLocalScope.setLocalBeanContainer(beanContainer)
        try {
            return body()
        } finally {
            if (oldContainer != null) {
                WebLocalScope.setLocalBeanContainer(oldContainer)
            } else {
                WebLocalScope.removeLocalBeanContainer()
            }
        }
    }
}
