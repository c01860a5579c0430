@file:JvmName("SecurityFilters")

package jetbrains.gap.resource

/**
 * Keeps the entities that the current caller can access.
 */
val defaultSecurityFilter: (Entity) -> Boolean = SecurityFiltersDefaultSecurityFilterClosure

/**
 * Filter of a child value of an entity: values that are not secured pass.
 */
fun childSecurityFilter(): (Entity, Any?) -> Boolean = SecurityFiltersChildSecurityFilterClosure
