/*
 * Returns the user behind a duplicate entry; it takes only the duplicate, with no field query
 * argument.
 */
package jetbrains.jetpass.rest.duplicate.user

import jetbrains.jetpass.api.authority.User
import jetbrains.jetpass.dao.duplicate.user.DuplicateUser

internal object UserDuplicatesSerializersDuplicateUserSerializerClosure1x2: (DuplicateUser) -> User? {
    override fun invoke(duplicate: DuplicateUser): User? {
        return duplicate.getUser()
    }
}
