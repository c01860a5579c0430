package jetbrains.jetpass.userManagement.persistence

import jetbrains.exodus.database.exceptions.UserConstraintValidationException
import kotlinx.dnq.XdEntity

/**
 * Fails the current flush with a rule of the program's own.
 */
fun throwUserConstraintValidationException(message: String): Nothing =
    throw UserConstraintValidationException(message)

fun throwUserConstraintValidationException(entity: XdEntity, message: String): Nothing =
    throw UserConstraintValidationException(message, entity.entity)
