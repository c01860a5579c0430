/*
 * Error cells for tokens the parser did not expect. Their text joins the expectation message with
 * the covered tokens' text, and quick fixes come from commandQuickFixService.
 */
package jetbrains.youtrack.commands.impl.cell

import jetbrains.springframework.configuration.runtime.ServiceLocator
import jetbrains.youtrack.api.commands.CommandQuickFix
import jetbrains.youtrack.api.parser.IField
import jetbrains.youtrack.commands.impl.type.PredefinedCommand
import jetbrains.youtrack.commands.service.CommandQuickFixService
import jetbrains.youtrack.core.l10n.localizer
import jetbrains.youtrack.parser.impl.WordStringUtil

/**
 * Error cell covering a single token that did not fit; the span can be widened with
 * oneMoreToken.
 */
open class UnexpectedCell(tokenNum: Int, type: PredefinedCommand?, field: List<IField>?, private val whatIsExpected: String, addForType: PredefinedCommand?, addForField: IField?) : AbstractTokensCell(tokenNum, tokenNum, type, field, addForType, addForField) {

    /**
     * Leaves addForType and addForField null.
     */
    constructor(tokenNum: Int, type: PredefinedCommand?, field: List<IField>?, description: String) : this(tokenNum, type, field, description, null, null) {

    }

    /**
     * Each read of this property extends the covered span by one token.
     */
    public val oneMoreToken: Unit get() {
        stopToken++
    }

    override val debugDescription: String get() {
        return "<$text>"
    }

    override val isError: Boolean get() {
        return true
    }

    /**
     * The localized separator and the covered text are appended only when the covered text is
     * non-empty. Otherwise the text is just the expectation message.
     */
    override val text: String get() {
        val s = StringBuilder(whatIsExpected)
        val t = super.text
        if (t.isNotEmpty()) {
            s.append(localizer.localizedMsg("UnexpectedCell.")).append(t)
        }
        return s.toString()
    }

    override val underlineStyle: String get() {
        return "error"
    }

    /**
     * Quick fixes need a command and at most one field. With no field list, the service receives
     * null.
     */
    override val quickFix: Collection<CommandQuickFix> get() {
        val command = this.command ?: return emptyList()
        val text = WordStringUtil.toString(tokens, startToken, stopToken)
        if (this.field?.size ?: 0 > 1) {
            return emptyList()
        }
        val service = ServiceLocator.getBean("commandQuickFixService") as CommandQuickFixService
        return service.provideQuickFixes(this.field?.firstOrNull(), text, command.commandList.context)
    }
}
