package jetbrains.youtrack.ring.listeners.hub

import jetbrains.jetpass.api.authority.UserGroup

/**
 * The user query term that selects the members of one group.
 */
internal object UserGroupHubEventListenerSyncGroupHierarchyFilterClosure1x1x1 : (UserGroup) -> CharSequence {
    override fun invoke(group: UserGroup): CharSequence = "group: {${group.name}}"
}
