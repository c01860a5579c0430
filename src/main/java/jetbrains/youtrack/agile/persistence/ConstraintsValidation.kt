package jetbrains.youtrack.agile.persistence

import jetbrains.exodus.database.exceptions.ConstraintsValidationException
import jetbrains.exodus.database.exceptions.UserConstraintValidationException
import kotlinx.dnq.XdEntity

/**
 * A user-level violation on the entity, thrown like a database constraint failure.
 */
fun constrainsValidationException(entity: XdEntity, message: String): ConstraintsValidationException {
    return ConstraintsValidationException(UserConstraintValidationException(message, entity.entity))
}
