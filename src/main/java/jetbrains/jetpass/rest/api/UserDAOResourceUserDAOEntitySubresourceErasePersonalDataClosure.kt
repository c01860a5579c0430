/*
 * Erases the personal data of the user that the subresource resolves, through the resource's DAO,
 * and returns the User the DAO hands back.
 */
package jetbrains.jetpass.rest.api

import jetbrains.jetpass.api.authority.User

internal class UserDAOResourceUserDAOEntitySubresourceErasePersonalDataClosure(
    private val resource: UserDAOResource,
    private val subresource: UserDAOResource.UserDAOEntitySubresource
) : () -> User {

    override fun invoke(): User {
        return resource.dao.erasePersonalData(
            subresource.resolveEntity()
        )
    }
}
