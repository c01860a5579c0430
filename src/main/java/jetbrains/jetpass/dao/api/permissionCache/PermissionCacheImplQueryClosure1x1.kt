/*
 * Builds a log message that names the principal whose permissions are requested and tells whether
 * a dirty cache is accepted.
 */
package jetbrains.jetpass.dao.api.permissionCache

internal class PermissionCacheImplQueryClosure1x1(private val principalUUID: String,
                                                  private val acceptDirty: Boolean) : () -> Any? {
    override fun invoke(): Any? = "Getting permissions for principal $principalUUID, accept dirty: $acceptDirty"
}
