package jetbrains.youtrack.persistent

import jetbrains.exodus.database.exceptions.UserConstraintValidationException
import jetbrains.exodus.entitystore.Entity
import kotlinx.dnq.XdEntity
import kotlinx.dnq.XdEntityType
import kotlinx.dnq.util.findById

/**
 * The entity of the type with the id (as its toIdString gives it); null when the text is no
 * entity id, or the entity is gone or of another type.
 */
@JvmName("tryFindByIdOfType")
fun <T : XdEntity> XdEntityType<T>.tryFindById(id: String): T? = tryFindById(this, id)

fun <T : XdEntity> tryFindById(entityType: XdEntityType<T>, id: String): T? {
    val xd = try {
        entityType.findById(id)
    } catch (e: RuntimeException) {
        return null
    }
    return xd.takeIf { entityType.entityClass.isInstance(it) && !it.isRemoved }
}

/**
 * Rejects the change with a message that is shown to the user as it is.
 */
fun userFriendlyFail(message: String, self: XdEntity? = null): Nothing = userFriendlyFail(message, self?.entity)

fun userFriendlyFail(message: String, self: Entity?): Nothing =
        throw if (self == null) UserConstraintValidationException(message) else UserConstraintValidationException(message, self)
