/*
 * Release stages ordered EAP, BETA, RELEASE.
 */
package jetbrains.youtrack.maintenance.updates

enum class ChannelStatus {
    EAP, BETA, RELEASE;

    /**
     * True if newStatus is at least this and below oldStatus; EAP.matches(BETA, RELEASE) is true.
     */
    fun matches(newStatus: ChannelStatus?, oldStatus: ChannelStatus?): Boolean {
        if (newStatus == null) return false
        if (newStatus < this) return false
        return if (oldStatus == null) true else newStatus < oldStatus
    }
}
