/*
 * Display name plus VCS names; plus keeps the left display name and merges both VCS name lists,
 * dropping duplicates.
 */
package jetbrains.youtrack.integration.vcs.impl

data class UserResolutionMetadata(val displayName: String, val vcsNames: List<String>) {
    operator fun plus(meta: UserResolutionMetadata): UserResolutionMetadata =
        UserResolutionMetadata(displayName, (vcsNames.toList() + meta.vcsNames.toList()).distinct())
}
