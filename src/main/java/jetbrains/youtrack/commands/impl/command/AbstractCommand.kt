/*
 * Derives a command's shared state from the cells a subclass supplies and from an optional
 * executor that subclasses may replace. Error state, quick fixes and displayed text all come from
 * scanning those cells, so they reflect cell state at the moment they are read.
 */
package jetbrains.youtrack.commands.impl.command

import jetbrains.youtrack.api.commands.CommandQuickFix
import jetbrains.youtrack.api.commands.ICell
import jetbrains.youtrack.api.commands.ICommand
import jetbrains.youtrack.api.commands.ICommandExecutor
import jetbrains.youtrack.api.commands.ICommandList
import jetbrains.youtrack.commands.impl.executor.DeleteIssueCommandExecutor

import org.apache.commons.lang.StringEscapeUtils

abstract class AbstractCommand protected constructor(override val commandList: ICommandList, executor : ICommandExecutor?) : ICommand {
    override var commandExecutor : ICommandExecutor? = executor
        protected set

    override val isError : Boolean
        get() = firstErrorCell != null

    override val isDelete get() = commandExecutor is DeleteIssueCommandExecutor

    protected val firstErrorCell : ICell?
        get() = cells.firstOrNull { c -> c.isError }

    /**
     * Escaped raw text is shown when any cell is in error or no executor exists; otherwise the
     * executor's presentation is used without escaping.
     */
    override val htmlText: String? get() {
        return if (isError || commandExecutor == null) StringEscapeUtils.escapeHtml(text) else commandExecutor?.presentation
    }

    override val quickFixes: Collection<CommandQuickFix> get() {
        val fixes = arrayListOf<CommandQuickFix>()
        cells.forEach { cell ->
            fixes.addAll(cell.quickFix)
        }
        return fixes
    }
}
