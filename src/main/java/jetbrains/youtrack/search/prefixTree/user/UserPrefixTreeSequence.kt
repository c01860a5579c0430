package jetbrains.youtrack.search.prefixTree.user

import jetbrains.charisma.parser.filter.BaseFieldValue
import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.search.prefixTree.Node
import jetbrains.youtrack.search.prefixTree.PrefixTreeSequence

/**
 * The values under a node of the user tree, walking only the nodes that the tree marks for all the
 * given projects: children where a descendant has such a user, values where the node has one.
 */
internal class UserPrefixTreeSequence(subTreeRoot: Node,
                                      private val tree: UserPrefixTree,
                                      private val projects: Iterable<XdProject>) : PrefixTreeSequence<BaseFieldValue<XdUser>>(subTreeRoot, tree) {

    override fun shouldAdvance(node: Node): Boolean = tree.containsInChildren(projects, node)

    override fun shouldCheckValues(node: Node): Boolean = tree.containsInValues(projects, node)
}
