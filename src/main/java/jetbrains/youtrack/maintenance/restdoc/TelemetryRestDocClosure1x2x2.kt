/*
 * Reads the online user count from an OnlineUsers entity, and the non-nullable type means it is
 * never null.
 */
package jetbrains.youtrack.maintenance.restdoc

import jetbrains.youtrack.maintenance.rest.OnlineUsers

internal object TelemetryRestDocClosure1x2x2 : (OnlineUsers) -> Int {
    override fun invoke(entity: OnlineUsers): Int = entity.users
}
