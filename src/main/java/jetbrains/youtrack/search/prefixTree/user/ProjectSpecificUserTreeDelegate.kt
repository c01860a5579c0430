/*
 * Wraps a shared user prefix tree so that additions, removals and the node count go straight to
 * it, while iteration is narrowed by a set of projects. Each prefixIterator call builds a fresh
 * UserTreeIterator. Its descendant lookups walk a UserPrefixTreeSequence over the shared tree and
 * those projects, then filter the result with the caller's predicate.
 */
package jetbrains.youtrack.search.prefixTree.user

import jetbrains.charisma.parser.filter.BaseFieldValue
import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.parser.api.CharIterable
import jetbrains.youtrack.parser.api.IPredicate
import jetbrains.youtrack.parser.api.IPrefixTreeNode
import jetbrains.youtrack.parser.api.IdentityPrefixCollection
import jetbrains.youtrack.parser.api.PrefixIterator
import jetbrains.youtrack.parser.api.filterValidWith
import jetbrains.youtrack.search.prefixTree.Node
import jetbrains.youtrack.search.prefixTree.ValidityAwarePrefixTree

/**
 * The projects are used only when iterating. Every change made through this wrapper lands in the
 * wrapped tree, so other wrappers over the same tree see it too.
 */
class ProjectSpecificUserTreeDelegate(private val delegate: UserPrefixTree, private val projects: Iterable<XdProject>) : IdentityPrefixCollection<BaseFieldValue<XdUser>> {

    override fun addValue(key: CharIterable, value: BaseFieldValue<XdUser>): IPrefixTreeNode {
        return delegate.addValue(key, value)
    }

    override fun addValue(key: CharSequence, value: BaseFieldValue<XdUser>): IPrefixTreeNode {
        return delegate.addValue(key, value)
    }

    override val nodesCount: Int
        get() = delegate.nodesCount

    override fun removeValues(key: CharIterable, predicate: IPredicate?): Iterable<Any?> {
        return delegate.removeValues(key, predicate)
    }

    override fun prefixIterator(): PrefixIterator<BaseFieldValue<XdUser>> {
        return UserTreeIterator(delegate, projects)
    }

    /**
     * The tree is held twice: the base class gets it as a generic tree, while _tree keeps the
     * UserPrefixTree type that UserPrefixTreeSequence needs.
     */
    private class UserTreeIterator(val _tree: UserPrefixTree, val projects: Iterable<XdProject>) : ValidityAwarePrefixTree.ValidityAwareTreeIterator<BaseFieldValue<XdUser>>(_tree) {

        /**
         * A null current node, or a null result from preselectValues, gives an empty sequence.
         * Otherwise the preselected descendants are filtered with the predicate, which may be
         * null.
         */
        override fun getDescendantValues(predicate: IPredicate?): Sequence<BaseFieldValue<XdUser>> {
            return node?.let {
                preselectValues(it.getDescendantValues())?.filterValidWith(predicate)
            } ?: emptySequence()
        }

        /**
         * A null receiver makes the walk start at the tree root.
         */
        private fun Node?.getDescendantValues(): Sequence<BaseFieldValue<XdUser>> {
            return UserPrefixTreeSequence(this ?: tree.root, _tree, projects)

        }

    }

}
