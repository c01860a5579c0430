/*
 * Passes any value that isn't Secured, and Secured ones whose canAccess holds.
 */
package jetbrains.gap.resource

internal object SecurityFiltersChildSecurityFilterClosure : (Entity, Any?) -> Boolean {
    override fun invoke(ignore: Entity, value: Any?): Boolean {
        return value !is Secured || value.canAccess()
    }
}
