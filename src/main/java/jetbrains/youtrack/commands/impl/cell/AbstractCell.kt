/*
 * Base for command cells that reads prefix trees, context and tokens through the owning command's
 * command list, with defaults of no text, no error and no quick fixes.
 */
package jetbrains.youtrack.commands.impl.cell

import jetbrains.youtrack.api.commands.CommandQuickFix
import jetbrains.youtrack.api.commands.ICell
import jetbrains.youtrack.api.commands.ICommand
import jetbrains.youtrack.api.context.IContext
import jetbrains.youtrack.parser.api.IPrefixTreesData
import jetbrains.youtrack.parser.api.IWord

abstract class AbstractCell: ICell {
    override var command: ICommand? = null
    /**
     * The prefixTrees and context getters throw a NullPointerException while command is unset,
     * whereas tokens falls back to an empty list.
     */
    internal val prefixTrees: IPrefixTreesData get() = command!!.commandList.prefixTrees
    internal val context: IContext get() = command!!.commandList.context
    internal val tokens: List<IWord> get() = command?.commandList?.tokens ?: emptyList()
    override val isError: Boolean get() = false
    override val text: String get() = ""
    // 3 for an erroneous cell, 2 otherwise
    override fun getType(): Int = if (isError) 3 else 2

    override val quickFix: Collection<CommandQuickFix> get() = emptyList()
}
