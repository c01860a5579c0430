/*
 * Asks the DAO to remove the user locale of the resolved user entity, returning nothing.
 */
package jetbrains.jetpass.rest.api

internal class UserDAOResourceUserDAOEntitySubresourceRemoveLocaleClosure(private val resource: UserDAOResource, private val entity: UserDAOResource.UserDAOEntitySubresource) : () -> Unit {
    override fun invoke() {
        resource.dao.removeUserLocale(entity.resolveEntity())
    }
}
