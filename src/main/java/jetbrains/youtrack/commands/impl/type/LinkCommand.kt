/*
 * Stands for one direction of an issue link prototype as an entry in the command tree.
 * getSuggestion offers that direction's role name, labelled as a link type, unless shouldSuggest
 * is false. createPredicate builds the matcher that CommandsInstaller uses to remove this
 * prototype's entries.
 */
package jetbrains.youtrack.commands.impl.type

import jetbrains.youtrack.api.parser.LocalContext
import jetbrains.youtrack.api.parser.Suggestion
import jetbrains.youtrack.api.parser.SuggestionType
import jetbrains.youtrack.core.l10n.localizer
import jetbrains.youtrack.parser.api.IPredicate
import jetbrains.youtrack.persistent.XdIssueLinkPrototype

open class LinkCommand(val linkPrototype: XdIssueLinkPrototype, val outward: Boolean, shouldSuggest: Boolean = true) : CommandType(shouldSuggest) {
    override fun getSuggestion(context: LocalContext, matching: String, completionStart: Int, completionEnd: Int): Suggestion? {
        if (!shouldSuggest) return null

        return Suggestion(linkPrototype.getRoleName(outward), localizer.localizedMsg("CommandType.link_type"), completionStart, completionEnd, 0, matching.length, SuggestionType.COMMAND_TYPE)
    }

    companion object {
        /**
         * Matches only LinkCommand values whose prototype and outward flag are both equal, so the
         * inward and outward entries of one prototype are removed separately.
         */
        fun createPredicate(linkPrototype: XdIssueLinkPrototype, outward: Boolean) =
                IPredicate { value -> value is LinkCommand && value.linkPrototype == linkPrototype && value.outward == outward }
    }
}
