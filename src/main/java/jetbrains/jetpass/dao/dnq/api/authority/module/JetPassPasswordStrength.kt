/*
 * Adapts a zxcvbn Strength result and an optional reference score to the PasswordStrength
 * interface. Scores use a 0..4 scale and entropies a 0..10 scale, so referenceEntropy maps the
 * reference score onto the entropy scale for comparison.
 */
package jetbrains.jetpass.dao.dnq.api.authority.module

import com.nulabinc.zxcvbn.Strength
import jetbrains.jetpass.api.authority.module.PasswordStrength
import jetbrains.jetpass.userManagement.persistence.password.PasswordStrengthSuggester
import kotlin.math.floor
import kotlin.math.log10
import kotlin.math.max
import kotlin.math.roundToInt

class JetPassPasswordStrength(
    private val _referenceScore: Int?,
    private val strength: Strength
) : PasswordStrength {

    override val referenceScore: Int?
        get() = _referenceScore

    override val score: Int
            get() = strength.score

    override val referenceEntropy: Int
        get() = when {
            // Null and 0 give 0, and 1, 2 and 3 give 3, 6 and 8; 4 and any other value fall
            // through to 10.
            _referenceScore == null || _referenceScore == 0 -> 0
            _referenceScore == 1 -> 3
            _referenceScore == 2 -> 6
            _referenceScore == 3 -> 8
            else -> 10
        }

    override val maxScore: Int
            get() = 4

    /**
     * Example: 1,000,000 guesses become 999,995, whose log10 is just under 6, so the floor gives
     * 5; six or fewer guesses are clamped to 1.0, giving 0.
     */
    override val entropy: Int
        get() = floor(log10(max(strength.guesses - 5, 1.0))).roundToInt()

    override val maxEntropy: Int
        get() = 10

    /**
     * The suggester's TOO_SHORT id is reported as null, so no message is given for it.
     */
    override val feedbackMessage: String?
        get() = PasswordStrengthSuggester.getMessageId(strength).takeIf { it != PasswordStrengthSuggester.TOO_SHORT }
}
