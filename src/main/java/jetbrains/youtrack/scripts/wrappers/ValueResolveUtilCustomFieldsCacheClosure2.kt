/*
 * Supplies a fresh, empty custom field resolve cache on every call.
 */
package jetbrains.youtrack.scripts.wrappers

internal object ValueResolveUtilCustomFieldsCacheClosure2 : () -> CustomFieldsResolveCache {
    override fun invoke() = CustomFieldsResolveCache()
}
