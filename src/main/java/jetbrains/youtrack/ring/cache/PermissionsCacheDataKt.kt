@file:JvmName("PermissionsCacheDataKt")

package jetbrains.youtrack.ring.cache

import jetbrains.charisma.ring.ringDataStore
import jetbrains.youtrack.core.persistent.user.XdUser

// Hub id of the user, falling back to the login when the user has none
val XdUser?.userKey: String
    get() {
        // A null user maps to an empty key rather than throwing.
        if (this == null) return ""
        return ringDataStore.getUserRingId(this) ?: login
    }
