package jetbrains.charisma.parser

import jetbrains.charisma.parser.filter.BaseFieldValue
import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.parser.api.IdentityPrefixCollection
import jetbrains.youtrack.parser.api.PrefixIterable

/**
 * Makes the prefix tree of the users for the search.
 */
interface UserPrefixTreeCreator {
    fun createUserTree(): IdentityPrefixCollection<BaseFieldValue<XdUser>>

    /**
     * The users of [tree] as seen in the given projects.
     */
    fun getUserTreeDelegate(tree: PrefixIterable<BaseFieldValue<XdUser>>, projects: Iterable<XdProject>): IdentityPrefixCollection<BaseFieldValue<XdUser>>

    fun recalculateUserTree()
}
