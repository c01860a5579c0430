/*
 * Builds the log message for an interrupted recalculation, tagged with its version.
 */
package jetbrains.jetpass.dao.api.permissionCache

internal class PermissionCacheImplInitClosure1x7(private val myVersion: Long,
                                                 private val globalTime: Double) : () -> Any? {
    /**
     * The elapsed time is a Double division by 1e9, so a difference of 1,500,000,000 ns prints
     * 1.5s.
     */
    override fun invoke(): Any? = "Interrupt permissions cache calculation [$myVersion] after: " +
            "${(System.nanoTime() - globalTime) / 1000000000}s"
}
