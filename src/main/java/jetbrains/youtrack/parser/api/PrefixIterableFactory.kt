/*
 * Supplies prefix trees: plain ones, ones holding values that can become invalid, and a wildcard
 * collection built around an existing one.
 */
package jetbrains.youtrack.parser.api

/**
 * Creates the prefix trees.
 */
interface PrefixIterableFactory {
    fun <T> createPrefixTree(): IdentityPrefixCollection<T>

    fun <T : ValidatableTreeValue> createValidityAwareTree(): IdentityPrefixCollection<T>

    fun <T> createWildcardPrefixCollection(collection: IdentityPrefixCollection<T>): IdentityPrefixCollection<T>
}
