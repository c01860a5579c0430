/*
 * Provides a prefix tree whose iterator first narrows a node's values with preselectValues and
 * then keeps only those valid under the given predicate. Both direct and descendant lookups go
 * through the same helper, and a missing node gives an empty sequence.
 */
package jetbrains.youtrack.search.prefixTree

import jetbrains.youtrack.parser.api.IPredicate
import jetbrains.youtrack.parser.api.ValidatableTreeValue
import jetbrains.youtrack.parser.api.filterValidWith

open class ValidityAwarePrefixTree<T : ValidatableTreeValue> : PrefixTree<T>() {

    open class ValidityAwareTreeIterator<T : ValidatableTreeValue>(tree: ValidityAwarePrefixTree<T>) : TreeIterator<T>(tree) {

        override fun getValues(predicate: IPredicate?): Sequence<T> {
            return getValues(node, predicate) {
                preselectValues((it.values as Iterable<T>).asSequence())
            }

        }

        override fun getDescendantValues(predicate: IPredicate?): Sequence<T> {
            return getValues(node, predicate) {
                preselectValues(tree.getDescendantValues(it))
            }
        }

        /**
         * The getter may return null, and like a null node this produces an empty sequence instead
         * of failing.
         */
        private fun getValues(node: Node?, predicate: IPredicate?, getter: (Node) -> Sequence<T>?): Sequence<T> =
            (node?.let { getter(it) }?.filterValidWith(predicate) ?: emptySequence<T>())
    }
}
