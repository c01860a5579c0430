package jetbrains.charisma.persistent

import jetbrains.charisma.context.ContextData
import jetbrains.charisma.context.ContextProvider
import jetbrains.charisma.context.StatefulContext
import jetbrains.exodus.entitystore.Entity

/**
 * The context of a REST request: the data and messages it leaves per entity, the drafts it made new,
 * and the one entity (an issue, an article) that the request works on, once it names one.
 */
class GapContext : StatefulContext {
    override val data: MutableMap<Entity, MutableList<ContextData>> = LinkedHashMap()

    override val messages: MutableMap<Entity, MutableList<String>> = LinkedHashMap()

    private val newDrafts = HashSet<Entity>()

    /**
     * The values made once per request (see gapContextLazy), by their key.
     */
    private val lazyValues = HashMap<Any, Any?>()

    /**
     * The entity that the request works on, if it set one.
     */
    private var container: Entity? = null

    val singleContainer: Entity? get() = container

    fun setSingleContainer(entity: Entity) {
        container = entity
    }

    override fun isNewDraft(entity: Entity): Boolean = entity in newDrafts

    override fun reset() {
        data.clear()
        messages.clear()
        lazyValues.clear()
    }

    /**
     * The value kept in this context under the key; [init] makes it on first use.
     */
    @Suppress("UNCHECKED_CAST")
    fun <T> getOrPut(key: Any, init: () -> T): T = lazyValues.getOrPut(key) { init() } as T

    companion object {
        /**
         * The context of the request the current thread serves.
         */
        val value: GapContext get() = ContextProvider.context as GapContext
    }
}
