/*
 * Builds the log message that announces the start of a cache recalculation, tagged with its
 * version.
 */
package jetbrains.jetpass.dao.api.permissionCache

internal class PermissionCacheImplInitClosure1x1(private val myVersion: Long) : () -> Any? {
    override fun invoke(): Any? = "Start recalculating permissions cache [$myVersion]"
}
