/*
 * Holds one separate StringInterner for each kind of name. The owner passes these to each
 * PermissionCalculator it creates.
 */
package jetbrains.jetpass.dao.api.permissionCache

class PermissionCacheInterners {
    val group = StringInterner()
    val projectTeam = StringInterner()
    val project = StringInterner()
    val organization = StringInterner()
    val role = StringInterner()
    val permission = StringInterner()
}
