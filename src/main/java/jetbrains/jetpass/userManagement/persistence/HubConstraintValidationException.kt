package jetbrains.jetpass.userManagement.persistence

import jetbrains.exodus.database.exceptions.UserConstraintValidationException
import jetbrains.exodus.entitystore.Entity

/**
 * A rule of the user management model that a change broke: carries a machine-readable code and the
 * parameters of its message, which the DAO layer passes on to the client.
 */
open class HubConstraintValidationException(
    val code: String,
    errorMessage: String,
    entity: Entity? = null,
    params: Map<String, String> = emptyMap()
) : UserConstraintValidationException(errorMessage, entity) {
    val parameters: Map<String, String> = params
}
