/*
 * Exposes one parsed ICommand as a REST singleton entity. The command itself is hidden from JSON
 * by @JsonIgnore, and its fields are read through readOnlyDelegate lambdas.
 */
package jetbrains.youtrack.commands.rest

import com.fasterxml.jackson.annotation.JsonIgnore

import jetbrains.gap.resource.metadata.readOnlyDelegate
import jetbrains.youtrack.api.commands.ICommand
import jetbrains.youtrack.api.rest.RestPublic
import jetbrains.youtrack.commands.service.commandRestService
import jetbrains.youtrack.gaprest.RestInternal
import jetbrains.youtrack.gaprest.util.SingletonEntity

@RestPublic
open class ParsedCommand(@get:JsonIgnore val command: ICommand? = null) : SingletonEntity() {
    /**
     * With no command, this lambda and the next two yield null.
     */
    open val description: String? by readOnlyDelegate { command?.htmlText }
    open val error: Boolean? by readOnlyDelegate { command?.isError }
    open val delete: Boolean? by readOnlyDelegate { command?.isDelete }

    /**
     * The possibly null quick-fix list is passed unchanged to commandRestService.toQuickFixes,
     * which builds the exposed ParsedCommandQuickFix entries.
     */
    @RestInternal
    open val quickFixes: List<ParsedCommandQuickFix<*>> by readOnlyDelegate { commandRestService.toQuickFixes(command?.quickFixes) }
    /**
     * Returns true unconditionally.
     */
    override fun canAccess(): Boolean = true
}
