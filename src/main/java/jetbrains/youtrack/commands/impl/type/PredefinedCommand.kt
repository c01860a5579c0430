/*
 * Wraps a PredefinedCommandType as an entry in the command tree. Its suggestion shows the type's
 * name in the locale XdApplicationMetaData reports at call time and labels it as a command.
 */
package jetbrains.youtrack.commands.impl.type

import jetbrains.youtrack.api.commands.PredefinedCommandType
import jetbrains.youtrack.api.parser.LocalContext
import jetbrains.youtrack.api.parser.Suggestion
import jetbrains.youtrack.api.parser.SuggestionType
import jetbrains.youtrack.core.l10n.localizer
import jetbrains.youtrack.persistent.XdApplicationMetaData

open class PredefinedCommand(val predefinedCommandType: PredefinedCommandType, shouldSuggest: Boolean = true) : CommandType(shouldSuggest) {
    override fun getSuggestion(context: LocalContext, matching: String, completionStart: Int, completionEnd: Int): Suggestion? {
        // Entries built with shouldSuggest false still match typed text but return no suggestion;
        // CommandsInstaller uses them for the default-locale aliases.
        if (!shouldSuggest) return null

        return Suggestion(predefinedCommandType.getName(XdApplicationMetaData.getLocale()),
                localizer.localizedMsg("CommandType.command"),
                completionStart,
                completionEnd,
                0,
                matching.length,
                SuggestionType.COMMAND_TYPE)
    }
}
