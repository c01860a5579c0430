/*
 * Builds the log message for a finished recalculation: seconds elapsed since globalTime and the
 * key count of the owner's userPermissions.
 */
package jetbrains.jetpass.dao.api.permissionCache

internal class PermissionCacheImplInitClosure1x6(private val myVersion: Long, private val globalTime: Double, private val owner: PermissionCacheImpl) : () -> Any? {
    /**
     * The nanosecond difference is divided by 1e9 as a Double, so a difference of 2,500,000,000
     * prints 2.5s.
     */
    override fun invoke(): Any? = "Finish recalculating permissions cache [$myVersion] in: " +
            "${(System.nanoTime() - globalTime) / 1000000000}s, total user clusters: " +
            "${owner.userPermissions.keys.size}"
}
