/*
 * Gives the parser three ways to reach the user prefix tree: a lookup of the shared tree bean, a
 * project-narrowed wrapper around a tree, and a rebuild request. The wrapper and the rebuild both
 * cast to UserPrefixTree, so they expect that concrete type behind the interface.
 */
package jetbrains.youtrack.search.prefixTree.user

import jetbrains.charisma.keyword.prefixTrees
import jetbrains.charisma.parser.userTreeKey
import jetbrains.charisma.parser.UserPrefixTreeCreator
import jetbrains.charisma.parser.filter.BaseFieldValue
import jetbrains.springframework.configuration.runtime.ServiceLocator
import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.parser.api.IdentityPrefixCollection
import jetbrains.youtrack.parser.api.PrefixIterable

import org.springframework.stereotype.Component

@Component("userPrefixTreeCreator")
class UserPrefixTreeCreatorImpl : UserPrefixTreeCreator {

    /**
     * The tree is looked up by bean name on every call. Only the raw type of the cast is checked
     * at runtime; the type argument is not.
     */
    override fun createUserTree() = ServiceLocator.getBean("userPrefixTree") as IdentityPrefixCollection<BaseFieldValue<XdUser>>

    override fun getUserTreeDelegate(tree: PrefixIterable<BaseFieldValue<XdUser>>,
                                     projects: Iterable<XdProject>): IdentityPrefixCollection<BaseFieldValue<XdUser>> {
        // Throws ClassCastException if the given tree is not a UserPrefixTree.
        return ProjectSpecificUserTreeDelegate(tree as UserPrefixTree, projects)
    }

    override fun recalculateUserTree() {
        // The recalculation runs inside the read callback of prefixTrees, on whatever tree is
        // stored under userTreeKey.
        prefixTrees.read(userTreeKey) { (it as UserPrefixTree).recalculate() }
    }


}
