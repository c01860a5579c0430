/*
 * A value pattern that matches one fixed text regardless of case and suggests that text while the
 * typed prefix fits it.
 */
package jetbrains.gap.filter.query.context.execute

import jetbrains.gap.filter.query.context.NameOption

public class ConstValuePattern(override val placeholder: String, override val description: String = "field value", override val isHidden: Boolean = false) : ValuePattern<String> {
    override fun matcher(value: String): ValueMatcher<String> = ValueMatcher(placeholder.equals(value, true), value)

    override fun suggest(matchedText: String): Iterable<NameOption> = when {
        // For example, placeholder "today" with typed "TO" gives one option, while a hidden
        // pattern gives none.
        placeholder.startsWith(matchedText, true) && !isHidden -> listOf(NameOption(placeholder, description, 0, null, null))
        else -> emptyList()
    }
}
