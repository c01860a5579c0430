package jetbrains.charisma.parser

import jetbrains.charisma.parser.filter.PrefixTreeInstaller
import jetbrains.youtrack.parser.api.IPredicate
import jetbrains.youtrack.parser.api.PrefixCollectionKey
import kotlinx.dnq.XdEntity
import kotlinx.dnq.listener.XdEntityListener

/**
 * Puts a node for each entity under every key of the entity into the tree under [treeKey], and
 * keeps the tree in step with the entities it is told of as a listener.
 */
abstract class XdEntityKeywordInstaller<T : XdEntity, N>(treeKey: PrefixCollectionKey<in N, *>) :
        PrefixTreeInstaller<T, N>(treeKey), XdEntityListener<T> {

    abstract fun createFieldValue(entity: T, matchingStart: Int): N

    /**
     * The keys the entity is found by, each with its matching start.
     */
    abstract fun getKey(entity: T): Iterable<Pair<String, Int>>

    /**
     * Picks the nodes of the entity among those under one key; null picks all of them.
     */
    abstract fun createParamPredicate(expected: T): IPredicate?

    open fun requiresUpdate(old: T, current: T): Boolean = true

    fun install(entities: Iterable<T>) {
        entities.forEach { add(it) }
    }

    fun add(entity: T) {
        getKey(entity).forEach { (key, matchingStart) -> add(treeKey, key, createFieldValue(entity, matchingStart)) }
    }

    fun remove(entity: T) {
        val predicate = createParamPredicate(entity)
        getKey(entity).forEach { remove(treeKey, it.first, predicate) }
    }

    override fun addedAsync(added: T) {
        add(added)
    }

    override fun updatedAsync(old: T, current: T) {
        if (requiresUpdate(old, current)) {
            remove(old)
            add(current)
        }
    }

    override fun removedAsync(removed: T) {
        remove(removed)
    }
}
