package jetbrains.charisma.context

import jetbrains.exodus.entitystore.Entity

/**
 * What a request leaves behind for its user: data and messages per entity, and the drafts it
 * made new.
 */
interface StatefulContext {
    val data: Map<Entity, List<ContextData>>

    val messages: Map<Entity, List<String>>

    fun isNewDraft(entity: Entity): Boolean

    /**
     * Forgets the data and messages, once they are handed on.
     */
    fun reset()
}
