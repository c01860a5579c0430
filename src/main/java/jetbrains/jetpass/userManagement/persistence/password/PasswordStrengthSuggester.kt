/*
 * Turns a zxcvbn strength result into one of this application's own message ids for weak-password
 * feedback. The constants are those message ids, all prefixed with weak.password. getMessageId
 * reads the library's warning key and, for the similar and common-names warnings, its suggestion
 * keys. Each known warning maps to exactly one constant. Anything unrecognised falls back to
 * TOO_SHORT.
 */
package jetbrains.jetpass.userManagement.persistence.password

import com.nulabinc.zxcvbn.Strength
import kotlin.jvm.JvmStatic

object PasswordStrengthSuggester {

    /**
     * These values are message keys for user-facing texts, not the texts themselves.
     */
    val LIKE_AAA: String = "weak.password.likeAAA"
    val LIKE_ABCABCABC: String = "weak.password.likeABCABCABC"
    val STRAIGHT_ROWS_OF_KEYS: String = "weak.password.straightRowsOfKeys"
    val SHORT_KEYBOARD_PATTERNS: String = "weak.password.shortKeyboardPatterns"
    val LIKE_ABC_OR_654: String = "weak.password.likeABCor654"
    val RECENT_YEARS: String = "weak.password.recentYears"
    val DATES: String = "weak.password.dates"
    val TOP10: String = "weak.password.top10"
    val TOP100: String = "weak.password.top100"
    val VERY_COMMON: String = "weak.password.veryCommon"
    val SIMILAR: String = "weak.password.similar"
    val SIMILAR_CAPITALIZED: String = "weak.password.similar.capitalized"
    val SIMILAR_ALL_UPPERCASED: String = "weak.password.similar.allUppercase"
    val SIMILAR_REVERSED: String = "weak.password.similar.reversed"
    val SIMILAR_L33T: String = "weak.password.similar.l33t"
    val WIKIPEDIA: String = "weak.password.wikipedia"
    val NAME: String = "weak.password.name"
    val NAME_CAPITALIZED: String = "weak.password.name.capitalized"
    val NAME_ALL_UPPERCASED: String = "weak.password.name.allUppercase"
    val NAME_REVERSED: String = "weak.password.name.reversed"
    val NAME_L33T: String = "weak.password.name.l33t"
    val TOO_SHORT: String = "weak.password.tooShort"

    @JvmStatic
    fun getMessageId(passwordStrength: Strength): String {
        // The warning and suggestions are matched below as zxcvbn message keys, not as localized
        // sentences.
        val feedback = passwordStrength.feedback.withResourceBundle(null)

        // Each branch compares the exact warning key. No warning at all, or a key not listed here,
        // reaches the final else.
        return when (feedback.warning) {
            "feedback.spatial.warning.straightRowsOfKeys" -> STRAIGHT_ROWS_OF_KEYS
            "feedback.spatial.warning.shortKeyboardPatterns" -> SHORT_KEYBOARD_PATTERNS
            "feedback.sequence.warning.likeABCor6543" -> LIKE_ABC_OR_654
            "feedback.regex.warning.recentYears" -> RECENT_YEARS
            "feedback.date.warning.dates" -> DATES
            "feedback.dictionary.warning.passwords.top10" -> TOP10
            "feedback.dictionary.warning.passwords.top100" -> TOP100
            "feedback.dictionary.warning.passwords.veryCommon" -> VERY_COMMON
            "feedback.dictionary.warning.passwords.similar" ->
                when {
                    feedback.suggestions.contains("feedback.dictionary.suggestions.capitalization") -> SIMILAR_CAPITALIZED
                    feedback.suggestions.contains("feedback.dictionary.suggestions.allUppercase") -> SIMILAR_ALL_UPPERCASED
                    feedback.suggestions.contains("feedback.dictionary.suggestions.reversed") -> SIMILAR_REVERSED
                    feedback.suggestions.contains("feedback.dictionary.suggestions.l33t") -> SIMILAR_L33T
                    else -> SIMILAR
                }
            "feedback.dictionary.warning.englishWikipedia.itself" -> WIKIPEDIA
            "feedback.dictionary.warning.etc.namesCommon" ->
                when {
                    feedback.suggestions.contains("feedback.dictionary.suggestions.capitalization") -> NAME_CAPITALIZED
                    feedback.suggestions.contains("feedback.dictionary.suggestions.allUppercase") -> NAME_ALL_UPPERCASED
                    feedback.suggestions.contains("feedback.dictionary.suggestions.reversed") -> NAME_REVERSED
                    feedback.suggestions.contains("feedback.dictionary.suggestions.l33t") -> NAME_L33T
                    else -> NAME
                }
            "feedback.dictionary.warning.etc.namesThemselves" -> NAME
            "feedback.repeat.warning.likeAAA" -> LIKE_AAA
            "feedback.repeat.warning.likeABCABCABC" -> LIKE_ABCABCABC
            else -> TOO_SHORT
        }
    }

}
