/*
 * Builds the error message for an entity type that has no metadata.
 */
package jetbrains.youtrack.scripts.wrappers

internal class ValueResolveUtilGetPropertyValueResolverClosure(private val entityType: String) : () -> String {
    override fun invoke() = "No metadata found for entity type $entityType"
}
