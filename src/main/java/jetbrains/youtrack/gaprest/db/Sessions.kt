package jetbrains.youtrack.gaprest.db

import com.jetbrains.teamsys.dnq.database.threadSessionOrThrow
import jetbrains.exodus.database.TransientEntityStore
import jetbrains.exodus.database.TransientStoreSession

/**
 * The session of the current thread; throws when the thread has none.
 */
fun TransientEntityStore.getSession(): TransientStoreSession = threadSessionOrThrow
