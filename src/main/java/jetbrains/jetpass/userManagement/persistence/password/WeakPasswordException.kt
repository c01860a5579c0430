/*
 * Carries the required score and the zxcvbn result when a password is rejected, and turns them
 * into a validation exception bound to an entity property. The log message states both scores,
 * while the display message joins the feedback warning with the suggestions.
 */
package jetbrains.jetpass.userManagement.persistence.password

import com.nulabinc.zxcvbn.Strength
import jetbrains.exodus.database.TransientEntity

class WeakPasswordException(val referenceScore: Int, val strength: Strength): RuntimeException("Cannot set the password, it is too weak") {
    fun toValidationException(entity: TransientEntity, propertyName: String): WeakPasswordValidationException {
        val message = buildString {
            append("Cannot set the password, it is too weak. ")
            append("Required strength score is $referenceScore. ")
            append("Actual score is ${strength.score}")
            if (!strength.feedback.warning.isNullOrEmpty()) {
                append(". ")
                append(strength.feedback.warning)
            }
        }

        val displayMessage = buildString {
            append("Password is too weak. ")
            if (!strength.feedback.warning.isNullOrEmpty()) {
                append(strength.feedback.warning)
                append(" ")
            }
            // Suggestions are joined by single spaces straight into the builder. With no warning
            // and no suggestions, the text ends with the first sentence's trailing space.
            strength.feedback.suggestions.joinTo(this, " ")
        }
        return WeakPasswordValidationException(entity, propertyName, message, displayMessage, referenceScore, strength)
    }
}
