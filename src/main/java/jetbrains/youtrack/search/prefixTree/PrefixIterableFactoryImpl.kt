/*
 * Spring component named prefixIterableFactory that builds prefix collections: a plain PrefixTree,
 * a ValidityAwarePrefixTree for ValidatableTreeValue items, a PrefixTreeEx, or a
 * WildcardPrefixCollection around a given collection. Each call returns a new instance.
 */
package jetbrains.youtrack.search.prefixTree

import jetbrains.youtrack.parser.api.IdentityPrefixCollection
import jetbrains.youtrack.parser.api.PrefixIterableFactory
import jetbrains.youtrack.parser.api.ValidatableTreeValue
import org.springframework.stereotype.Component

@Component("prefixIterableFactory")
open class PrefixIterableFactoryImpl : PrefixIterableFactory {
    override fun <T> createPrefixTree(): IdentityPrefixCollection<T> {
        return PrefixTree<T>()
    }

    override fun <T : ValidatableTreeValue> createValidityAwareTree(): IdentityPrefixCollection<T> {
        return ValidityAwarePrefixTree<T>()
    }

    /**
     * Has no override, so it is reachable only through this concrete class, not the
     * PrefixIterableFactory interface.
     */
    fun <T> createPrefixTreeExtension(): IdentityPrefixCollection<T> {
        return PrefixTreeEx<T>()
    }

    override fun <T> createWildcardPrefixCollection(collection: IdentityPrefixCollection<T>): IdentityPrefixCollection<T> {
        return WildcardPrefixCollection(collection)
    }
}
