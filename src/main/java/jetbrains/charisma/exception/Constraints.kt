package jetbrains.charisma.exception

import jetbrains.exodus.database.TransientEntity
import jetbrains.exodus.database.exceptions.SimplePropertyValidationException
import kotlinx.dnq.XdEntity
import kotlinx.dnq.util.getDBName
import kotlin.reflect.KProperty1

/**
 * Checks on entity values that the flush of an entity runs.
 */
object Constraints {
    /**
     * A name that becomes part of a path may hold none of these.
     */
    private val FORBIDDEN_PATH_CHARS = charArrayOf('/', '\\')

    /**
     * Fails the flush when the value of [property] holds a path separator; [displayName] names the
     * property in the message.
     */
    fun <T : XdEntity> assertNoForbiddenPathChars(entity: T, property: KProperty1<T, String?>, displayName: String) {
        val value = property.get(entity) ?: return
        if (value.indexOfAny(FORBIDDEN_PATH_CHARS) >= 0) {
            val message = "$displayName must not contain ${FORBIDDEN_PATH_CHARS.joinToString(" or ")}"
            throw SimplePropertyValidationException(message, message, entity.entity as? TransientEntity, property.getDBName())
        }
    }

    @JvmName("assertOwnNoForbiddenPathChars")
    fun <T : XdEntity> T.assertNoForbiddenPathChars(property: KProperty1<T, String?>, displayName: String) =
        assertNoForbiddenPathChars(this, property, displayName)
}
