/*
 * Declares group lookups: groups matching a prefix-tree query, returned as a sequence, and the
 * most related group for a user in an optional project.
 */
package jetbrains.youtrack.api.service

import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.core.persistent.user.XdUserGroup

import kotlin.sequences.Sequence

interface UserGroupService {
  fun filterGroupsInPrefixTrees(query: String): Sequence<XdUserGroup>
  fun getMostRelatedGroup(project: XdProject?, user: XdUser): XdUserGroup?
}
