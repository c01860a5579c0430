package jetbrains.youtrack.api.workflow.wrappers

/**
 * Extended value resolver interface
 */
interface TypedValueResolver : ValueResolver {
    /**
     * Returns current type resolved by current value resolver
     *
     * @return current type
     */
    val type: Class<*>

    /**
     * Returns essential type name resolved by current value resolver
     *
     * @return current type name
     */
    val typeName: String

    /**
     * True when values are plain values rather than entities with properties of their own.
     */
    val isPrimitive: Boolean

    /**
     * True when the value is a collection of links rather than a single value.
     */
    val isMultiple: Boolean

    /**
     * Returns the resolver for a nested property of this type, or null when the type has no
     * property with that name.
     */
    fun resolveProperty(name: String): PropertyValueResolver?
}
