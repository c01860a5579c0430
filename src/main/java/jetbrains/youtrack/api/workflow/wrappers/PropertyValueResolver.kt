package jetbrains.youtrack.api.workflow.wrappers

import jetbrains.exodus.database.TransientEntity
import jetbrains.exodus.entitystore.Entity

/**
 * Interface for property-level resolvers capable of resolving properties to the YouTrack entity instances
 */
interface PropertyValueResolver : TypedValueResolver {
    /**
     * Return the property name for registration
     */
    val propertyName: String

    /**
     * Return the property value holded in the entity
     *
     * @param entity  entity containing property
     * @return property value
     */
    operator fun get(entity: Entity): Any?

    /**
     * Return true, if property value containing in the passed entity
     *
     * @param entity entity containing property
     * @return *true* if the entity has the property value
     */
    fun has(entity: Entity): Boolean

    /**
     * Return added links for issue
     *
     * @param entity  entity containing property
     * @return added links, or null
     */
    fun getAddedLinks(entity: TransientEntity): WorkflowSequence?

    /**
     * Return of removed links for issue
     *
     * @param entity  entity containing property
     * @return removed links, or null
     */
    fun getRemovedLinks(entity: TransientEntity): WorkflowSequence?

    /**
     * Return the old property value
     *
     * @param entity  entity containing property
     * @return old property value
     */
    fun getOldValue(entity: TransientEntity): Any?

    /**
     * Method is similar to getOldValue(), but returns *true* if value was changed
     *
     * @param entity  entity containing property
     * @return value modification status
     */
    fun isChanged(entity: TransientEntity): Boolean

    /**
     * Checks whether user may read the property, or write it when write is true; user may be null.
     */
    fun isAccessible(entity: Entity, user: Entity?, write: Boolean): Boolean

    /**
     * Assign value to the entity
     *
     * @param entity  entity containing property
     * @param value   value to be assigned
     */
    operator fun set(entity: Entity, value: Any?)
}
