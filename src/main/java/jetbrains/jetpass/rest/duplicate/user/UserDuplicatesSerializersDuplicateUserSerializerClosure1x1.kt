/*
 * Sets the user JSON of a duplicate user JSON object, handing a possibly null value directly to
 * setUser.
 */
package jetbrains.jetpass.rest.duplicate.user

import jetbrains.jetpass.rest.dto.DuplicateUserJSON
import jetbrains.jetpass.rest.dto.UserJSON

internal object UserDuplicatesSerializersDuplicateUserSerializerClosure1x1 : (DuplicateUserJSON, UserJSON?) -> Unit {
    override fun invoke(o: DuplicateUserJSON, p: UserJSON?) {
        o.setUser(p)
    }
}
