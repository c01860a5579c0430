/*
 * Result of a password strength check: score and entropy, with their reference and maximum values,
 * plus feedback.
 */
package jetbrains.jetpass.api.authority.module

interface PasswordStrength {
    val referenceScore: Int?
    val score: Int?
    val referenceEntropy: Int?
    val maxScore: Int?
    val entropy: Int?
    val maxEntropy: Int?
    val feedbackMessage: String?
}
