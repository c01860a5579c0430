/*
 * Holds a field name within a command and picks the suggestions that fit its command type.
 */
package jetbrains.youtrack.commands.impl.cell

import jetbrains.youtrack.api.commands.PredefinedCommandType
import jetbrains.youtrack.api.parser.IField
import jetbrains.youtrack.commands.impl.type.PredefinedCommand

class FieldCell(startToken: Int,
                endToken: Int,
                type: PredefinedCommand?,
                field: List<IField>)
  : AbstractTokensCell(startToken, endToken, type, field) {

    override val debugDescription: String get() {
        return "category:" + cellText
    }

    override val underlineStyle: String get() {
        return "keyword"
    }

    override fun addThisCellSuggestions(collector: SuggestCollector, pos: Int): SuggestCollector {
        // With no command type, all suggestions are offered. With add or remove, link types,
        // fields and values are offered. Any other type throws IllegalStateException.
        val t = commandType ?: return addAllSuggestions(collector, pos)
        if (t.predefinedCommandType != PredefinedCommandType.add && t.predefinedCommandType != PredefinedCommandType.remove) {
            throw IllegalStateException("Field cell after link command type!")
        }
        return addLinkTypesAndFieldsAndFieldValuesSuggestions(t, collector, pos)
    }
}
