package jetbrains.youtrack.api.context

import jetbrains.youtrack.api.parser.OrderedEntitiesListener

/**
 * Default interface for all context factories.
 *
 * @see IContext
 */
interface ContextFactory {

    /**
     * Creates context for a search-engine request or for a custom field.
     *
     * @param orderedEntitiesListener to which all entities, found during context search, should be sent.
     * @return constructed `IContext` object.
     */
    fun createContext(orderedEntitiesListener: OrderedEntitiesListener? = null): IContext
}
