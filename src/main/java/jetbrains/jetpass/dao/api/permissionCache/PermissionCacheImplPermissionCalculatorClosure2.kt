/*
 * Creates a new PermissionCalculator on each call. It reads the owner's global project UUID, root
 * user group, project id comparator and interners at that moment.
 */
package jetbrains.jetpass.dao.api.permissionCache

internal class PermissionCacheImplPermissionCalculatorClosure2(private val owner: PermissionCacheImpl) : () -> PermissionCalculator {
    override fun invoke(): PermissionCalculator = PermissionCalculator(
            owner.globalProjectUUID, owner.groupDAO.rootUserGroup,
            owner.projectIDComparator, owner.interners
    )
}
