/*
 * Property validation failure that keeps the required score and the zxcvbn result, and asks
 * PasswordStrengthSuggester for a message id derived from that result.
 */
package jetbrains.jetpass.userManagement.persistence.password

import com.nulabinc.zxcvbn.Strength
import jetbrains.exodus.database.TransientEntity
import jetbrains.exodus.database.exceptions.SimplePropertyValidationException

class WeakPasswordValidationException(entity: TransientEntity, propertyName: String, message: String, displayMessage: String, val referenceScore: Int, val strength: Strength): SimplePropertyValidationException(message, displayMessage, entity, propertyName) {
    fun getMessageId(): String {
        return PasswordStrengthSuggester.getMessageId(strength)
    }
}
