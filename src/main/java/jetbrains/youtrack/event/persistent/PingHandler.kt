/*
 * Callback run when a ping is received.
 */
package jetbrains.youtrack.event.persistent

interface PingHandler {
    fun handlePing()
}
