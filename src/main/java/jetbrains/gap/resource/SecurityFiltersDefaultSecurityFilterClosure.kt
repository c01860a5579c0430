/*
 * Predicate keeping only entities whose canAccess returns true.
 */
package jetbrains.gap.resource

internal object SecurityFiltersDefaultSecurityFilterClosure : (Entity) -> Boolean {
    override fun invoke(value: Entity): Boolean {
        return value.canAccess()
    }
}
