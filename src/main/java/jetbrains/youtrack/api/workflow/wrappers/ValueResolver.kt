package jetbrains.youtrack.api.workflow.wrappers

import jetbrains.exodus.entitystore.Entity

/**
 * Interface for resolvers working with the YouTrack unwrapped objects and converting them
 * to the wrapped domain-specific objects
 */
interface ValueResolver {
    /**
     * Converts a raw value into the form workflow scripts see; null input is allowed and may give
     * null.
     */
    fun wrap(unwrappedValue: Any?): Any?

    /**
     * Wrap entity by the right EntityWrapper.
     *
     * @param entity entity which should be wrapped
     * @return EntityWrapper instance
     */
    fun wrapEntity(entity: Entity?): EntityWrapper?

    /**
     * Will unwrap the domain-specific object from the EntityWrapper
     *
     * @param wrappedValue  object that implements EntityWrapper interface and should be unwrapped
     * @return unwrapped object
     */
    fun unwrap(wrappedValue: Any?): Any?
}
