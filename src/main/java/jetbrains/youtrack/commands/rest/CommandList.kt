/*
 * Holds one command request for REST: its query text, options, parsed commands, target issues and
 * suggestions. fill copies a parse result into these fields, and styleRanges is computed lazily
 * from that stored result. fill must therefore run before styleRanges is first read.
 */
package jetbrains.youtrack.commands.rest

import jetbrains.charisma.persistent.Issue
import jetbrains.charisma.persistent.IssueFolder
import jetbrains.charisma.persistent.security.UserGroup
import jetbrains.gap.resource.metadata.boolean
import jetbrains.gap.resource.metadata.delegate
import jetbrains.gap.resource.metadata.integer
import jetbrains.gap.resource.metadata.lazyDelegate
import jetbrains.gap.resource.metadata.nullableDelegate
import jetbrains.gap.resource.metadata.string
import jetbrains.mps.webr.htmlComponent.bl.Range
import jetbrains.youtrack.api.commands.ICommandList
import jetbrains.youtrack.api.rest.RestPublic
import jetbrains.youtrack.api.rest.Suggestion
import jetbrains.youtrack.gaprest.RestInternal
import jetbrains.youtrack.gaprest.util.SingletonEntity

@RestPublic
open class CommandList : SingletonEntity() {
    var comment: String? by string()

    @RestInternal
    var permittedGroup: UserGroup? by nullableDelegate()
    var visibility: CommandVisibility by delegate()

    var query: String? by string()
    var caret by integer()
    var silent: Boolean by boolean()
    var usesMarkdown: Boolean by boolean()
    var runAs: String? by string()
    var commands: List<ParsedCommand> by nullableDelegate()
    @RestInternal
    final var styleRanges: List<StyleRange> by lazyDelegate {
        // Each parse cell is cast to Range, so a cell of any other type throws here.
        parseResult!!.cells.map { StyleRange(it as Range) }
    }
    var issues: List<Issue> by nullableDelegate()

    @RestInternal
    var folders: List<IssueFolder> by nullableDelegate()
    var suggestions: List<Suggestion>? by nullableDelegate()

    /**
     * Only fill sets this, so reading styleRanges while it is still null fails on the !!
     * assertion.
     */
    private var parseResult: ICommandList? = null

    final fun fill(parseResult: ICommandList, suggestions: List<Suggestion>? = null) {
        this.suggestions = suggestions
        this.parseResult = parseResult
        provide(CommandList::styleRanges)
        // Every fill puts the caret back at the start of the query.
        caret = 0
        query = parseResult.text
        // Only valid commands are kept, so error commands never appear in this list.
        commands = parseResult.validCommands.map { ParsedCommand(it) }
    }

    override fun canAccess(): Boolean {
        return true
    }

}
