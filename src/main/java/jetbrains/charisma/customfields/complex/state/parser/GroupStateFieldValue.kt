package jetbrains.charisma.customfields.complex.state.parser

import java.util.Locale
import jetbrains.charisma.parser.filter.BaseFieldValue
import jetbrains.youtrack.core.l10n.localizer

/**
 * A group of states in a query: every resolved, or every unresolved, state.
 */
class GroupStateFieldValue(resolved: Boolean, name: String, matchingStart: Int = 0) :
        BaseFieldValue<Boolean>(resolved, name, null, matchingStart) {

    companion object {
        fun getResolvedInLocale(locale: Locale): String = localizer.getMsgInLocale("youtrack.states.resolved", locale)

        fun getUnresolvedInLocale(locale: Locale): String = localizer.getMsgInLocale("youtrack.states.unresolved", locale)
    }
}
