package jetbrains.youtrack.ring.cache

import jetbrains.youtrack.core.persistent.user.XdUser

/**
 * [CacheResult] is cached per user, to cache it per user we need non-transient object which user unique.
 * We check that there are no user changes through [XdUser.entityId]. And we check that teams and groups do not changes
 * through strings of permission names.
 */
internal class CacheResultCacheKey(
    private val user: XdUser,
    private val sorted: Boolean,
    private val read: Boolean,
    private val permissionNames: Set<String>
) {
    /**
     * Users are matched by entityId rather than by the XdUser object itself, so a new XdUser for
     * the same entity still gives an equal key.
     */
    override fun equals(other: Any?) =
        other is CacheResultCacheKey && user.entityId == other.user.entityId &&
                sorted == other.sorted && read == other.read &&
                setsAreEqual(permissionNames, other.permissionNames)

    override fun hashCode(): Int = run {
        var result = user.entityId.hashCode()
        // Each permission name changes the hash, so a change in team or group permissions gives a
        // different key.
        permissionNames.forEach { permission: String ->
            result += permission.hashCode()
        }
        result * (if (sorted) 257 else 31 + if (read) 31 else 17)
    }
}
