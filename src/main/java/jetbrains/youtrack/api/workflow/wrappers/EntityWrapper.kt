package jetbrains.youtrack.api.workflow.wrappers

import jetbrains.exodus.entitystore.Entity

/**
 * Wrapper giving access to an internal YouTrack entity
 * by property and method names
 */
interface EntityWrapper {
    /**
     * Reports whether the wrapped entity exposes a property under this name, so callers can check
     * before calling get.
     */
    fun hasProperty(name: String): Boolean

    /**
     * Reports whether a method with this name can be passed to invoke.
     */
    fun hasMethod(name: String): Boolean

    fun get(name: String) : Any?

    /**
     * Returns the instance of *Entity* class
     *
     * @return entity instance inside the wrapper
     */
    val entity: Entity

    fun invoke(methodName: String): Any?

    fun invoke(methodName: String, vararg params: Any?): Any?
}
