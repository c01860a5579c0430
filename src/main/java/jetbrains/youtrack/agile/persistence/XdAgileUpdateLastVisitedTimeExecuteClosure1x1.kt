/*
 * Runs in a store session to stamp an agile board's lastVisitedTime with the current time and to
 * set createdTime only when it is still null.
 */
package jetbrains.youtrack.agile.persistence

import jetbrains.exodus.database.TransientStoreSession
import org.joda.time.DateTime

internal class XdAgileUpdateLastVisitedTimeExecuteClosure1x1(private val agile: XdAgile) : (TransientStoreSession) -> Unit {
    override operator fun invoke(session: TransientStoreSession) {
        agile.lastVisitedTime = DateTime.now()
        if (agile.createdTime == null) {
            agile.createdTime = DateTime.now()
        }
    }
}
