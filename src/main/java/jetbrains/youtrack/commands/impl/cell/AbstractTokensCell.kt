/*
 * Offers completion suggestions for a command cell that covers a run of parsed tokens, from
 * startToken to stopToken inclusive. Position helpers map a caret offset to tokens of that run and
 * to start and end offsets, falling back to 0 or to the caret when an index is out of range.
 * getSuggestions first gathers matches for up to three preceding cells and then for this cell,
 * choosing prefix trees and a predicate by whether a field or an add/remove command type is set.
 * Each path, when a command is set, ends in addSuggestions, which walks prefix-tree cursors and
 * feeds a shared SuggestCollector until it refuses more items.
 */
package jetbrains.youtrack.commands.impl.cell

import jetbrains.charisma.keyword.charIterableFactory
import jetbrains.charisma.parser.CategoryTreeKey
import jetbrains.springframework.configuration.runtime.ServiceLocator
import jetbrains.youtrack.api.commands.PredefinedCommandType
import jetbrains.youtrack.api.parser.IField
import jetbrains.youtrack.api.parser.Suggestable
import jetbrains.youtrack.commands.impl.type.CommandType
import jetbrains.youtrack.commands.impl.type.LinkCommand
import jetbrains.youtrack.commands.impl.type.PredefinedCommand
import jetbrains.youtrack.commands.plugin.commandTreeKey
import jetbrains.youtrack.commands.predicate.OrPredicate
import jetbrains.youtrack.commands.predicate.SuggestFieldPredicate
import jetbrains.youtrack.commands.predicate.SuggestFieldValuePredicate
import jetbrains.youtrack.parser.api.IPredicate
import jetbrains.youtrack.parser.api.IWord
import jetbrains.youtrack.parser.api.IdentityPrefixCollectionKey
import jetbrains.youtrack.parser.api.PrefixIterableKey
import jetbrains.youtrack.parser.base.SuggestItem
import jetbrains.youtrack.parser.impl.WordStringUtil

/**
 * startToken and stopToken are indices into the command list's tokens; addForCommandType and
 * addForField only add field-value suggestions in addAllSuggestions.
 */
abstract class AbstractTokensCell @JvmOverloads constructor(override var startToken: Int, internal var stopToken: Int, var commandType: PredefinedCommand?, var field: List<IField>?, private var addForCommandType: PredefinedCommand? = null, var addForField: IField? = null) : AbstractCell() {

    override fun getStart(): Int {
        // Falls back to 0 when startToken is outside the token list.
        return getToken(startToken)?.startOffset ?: 0
    }

    override fun getEnd(): Int {
        return getToken(stopToken)?.endOffset ?: 0
    }

    override fun containsPos(pos: Int): Boolean {
        return findWord(pos) != null
    }

    /**
     * Gives the caret's distance into the word containing it, e.g. a word spanning 10..15 with pos
     * 12 gives 2; 0 when no word of this cell contains pos.
     */
    internal fun getStopOffset(pos: Int): Int {
        val word = findWord(pos)
        return if (word == null) 0 else pos - word.startOffset
    }

    internal open fun findWord(pos: Int): IWord? {
        if (tokens.isEmpty()) {
            return null
        }
        // Both bounds are clamped to the last token index and both ends of the offset test are
        // inclusive, so a caret right after a word still matches it; if startToken exceeds
        // stopToken the range is empty.
        val max = Math.min(tokens.size - 1, startToken)
        val min = Math.min(tokens.size - 1, stopToken)
        for (i in max..min) {
            val token = tokens[i]
            if (token.startOffset <= pos && pos <= token.endOffset) {
                return token
            }
        }
        return null
    }

    protected fun getMatch(pos: Int): Int {
        return getMatch(startToken, pos)
    }

    protected fun getMatch(startToken: Int, pos: Int): Int {
        val token = getToken(startToken)
        // Caret position relative to the given token's start, or 0 when that index is out of
        // range.
        return if (token == null) 0 else pos - token.startOffset
    }

    protected fun getStartOffset(pos: Int): Int {
        return getStartOffset(startToken, pos)
    }

    protected fun getStartOffset(startToken: Int, pos: Int): Int {
        val token = getToken(startToken)
        // Unlike getMatch, an out-of-range index yields the caret itself, so a replacement range
        // never collapses to offset 0.
        return token?.startOffset ?: pos
    }

    protected fun getEndOffset(pos: Int): Int {
        val token = getToken(stopToken)
        return token?.endOffset ?: pos
    }

    /**
     * The parameter is a token index, not a text offset; negative or too large indices give null.
     */
    private fun getToken(pos: Int): IWord? {
        return if (pos in 0..tokens.lastIndex)
            tokens[pos]
        else
            null
    }

    override val text: String get() {
        return WordStringUtil.toString(tokens, startToken, stopToken)
    }

    override fun getSuggestions(pos: Int): Iterable<SuggestItem> {
        val collector = SuggestCollector(command, context)
        // Look-back items are added before this cell's own, and since addSuggestions stops once
        // the collector refuses items, they can use up its room first.
        addLoopBackSuggestions(collector, pos)
        addThisCellSuggestions(collector, pos)
        return collector.getSuggestItems()
    }

    internal open fun addThisCellSuggestions(collector: SuggestCollector, pos: Int): SuggestCollector {
        // A set field restricts suggestions to values of its first entry; add and remove commands
        // get link types, fields and values; anything else gets every kind.
        if (field != null) {
            return addFieldValuesSuggestions(commandType, field?.firstOrNull(), collector, pos)
        }
        return if (commandType != null && (commandType!!.predefinedCommandType === PredefinedCommandType.add ||
                commandType!!.predefinedCommandType === PredefinedCommandType.remove))
            addLinkTypesAndFieldsAndFieldValuesSuggestions(commandType!!, collector, pos)
        else
            addAllSuggestions(collector, pos)
    }

    internal fun addAllSuggestions(collector: SuggestCollector, pos: Int): SuggestCollector {
        if (addForField != null) {
            addFieldValuesSuggestions(addForCommandType, addForField, collector, pos)
        }
        val command = command
        if (command == null) {
            return collector
        }
        // Candidate trees are the command tree, the category tree, then every filter tree, matched
        // against this cell only.
        val words = listOf(
                commandTreeKey as IdentityPrefixCollectionKey<*>,
                categoryTreeKey as IdentityPrefixCollectionKey<*>) +
                prefixTrees.filterTreeKeys
        val predicate = OrPredicate(
                SuggestFieldPredicate(context, null),
                SuggestFieldValuePredicate(context, null, null, command.commandList),
                COMMAND_TYPE_PREDICATE)
        val thisCellIndex = command.commandList.getCellIndex(this)
        return addSuggestions(collector, pos, words, predicate, thisCellIndex, thisCellIndex)
    }

    internal fun addLinkTypesAndFieldsAndFieldValuesSuggestions(commandType: PredefinedCommand, collector: SuggestCollector, pos: Int): SuggestCollector {
        addLinkTypesSuggestions(collector, pos)
        addFieldsSuggestions(commandType, collector, pos)
        addFieldValuesSuggestions(commandType, null, collector, pos)
        return collector
    }

    internal fun addLinkTypesSuggestions(collector: SuggestCollector, pos: Int): SuggestCollector {
        // Only the command tree is searched, and LINK_TYPE_PREDICATE keeps just LinkCommand
        // values.
        val words = listOf(
                commandTreeKey)
        val command = command
        if (command == null) {
            return collector
        }
        val thisCellIndex = command.commandList.getCellIndex(this)
        return addSuggestions(collector, pos, words, LINK_TYPE_PREDICATE, thisCellIndex, thisCellIndex)
    }

    internal fun addFieldsSuggestions(commandType: PredefinedCommand?, collector: SuggestCollector, pos: Int): SuggestCollector {
        val command = command
        if (command == null) {
            return collector
        }
        val predicate = SuggestFieldPredicate(context, commandType?.predefinedCommandType)
        val thisCellIndex = command.commandList.getCellIndex(this)
        return addSuggestions(collector, pos, listOf(categoryTreeKey), predicate, thisCellIndex, thisCellIndex)
    }

    private fun addFieldValuesSuggestions(commandType: PredefinedCommand?, field: IField?, collector: SuggestCollector, pos: Int): SuggestCollector {
        val command = command
        if (command == null) {
            return collector
        }
        val thisCellIndex = command.commandList.getCellIndex(this)
        // Uses the field's own command tree keys, falling back to all filter tree keys when the
        // field is null or returns no keys.
        var treeKeys: Iterable<PrefixIterableKey<*>>? = field?.getCommandTreeKeys(context)
        if (treeKeys == null) {
            treeKeys = prefixTrees.getFilterTreeKeys()
        }
        return addSuggestions(collector, pos, treeKeys!!,
                SuggestFieldValuePredicate(context, commandType?.predefinedCommandType, field, command.commandList),
                thisCellIndex, thisCellIndex)
    }

    // Suggests from the cells preceding this one, at most LOOK_BACK_SUGGEST_CELLS back
    private fun addLoopBackSuggestions(collector: SuggestCollector, pos: Int): SuggestCollector {
        val words = listOf(
                commandTreeKey as IdentityPrefixCollectionKey<*>,
                categoryTreeKey as IdentityPrefixCollectionKey<*>) +
                prefixTrees.filterTreeKeys
        val command = command
        if (command == null) {
            return collector
        }
        val predicate = OrPredicate(
                SuggestFieldPredicate(context, null),
                SuggestFieldValuePredicate(context, null, null, command.commandList),
                COMMAND_TYPE_PREDICATE)
        val thisCellIndex = command.commandList.getCellIndex(this)
        // For this cell at index 5 the range is cells 2..4; at index 0 it is 0..-1, which is
        // empty, so nothing is added.
        return addSuggestions(collector, pos,
                words,
                predicate,
                Math.max(0, thisCellIndex - LOOK_BACK_SUGGEST_CELLS),
                thisCellIndex - 1)
    }

    internal fun addSuggestions(collector: SuggestCollector, pos: Int,
                               treeKeys: Iterable<PrefixIterableKey<*>>,
                               predicate: IPredicate?,
                               firstCell: Int,
                               lastCell: Int
    ): SuggestCollector {
        if (!collector.canAdd()) {
            return collector
        }
        // Every suggestion replaces text up to the end of this cell's stop token, or up to the
        // caret if that token is missing.
        val completionEndOffset = getEndOffset(pos)
        val stopOffset = getStopOffset(pos)
        val command = command
        if (command == null) {
            return collector
        }
        for (treeKey in treeKeys) {
            // Tree keys form the outer loop, so all cells are tried against one tree before the
            // next tree is used.
            for (cellIndex in firstCell..lastCell) {
                val tree = prefixTrees.getTree(treeKey)
                // A new cursor is taken for each cell, so moves made for an earlier cell do not
                // carry over.
                val prefixTreeCursor = tree.prefixIterator()
                val cell =
                        command.commandList.getCell(cellIndex) ?: continue
                var completionStartOffset = cell.getStart()
                val startToken = cell.startToken
                // When the cell's start token lies beyond the tokens the cursor stays where it
                // started and is not moved by any typed text.
                if (startToken < tokens.size) {
                    // The characters run from the other cell's start token to this cell's stop
                    // token, cut at stopOffset inside the word holding the caret, so text typed
                    // across several cells can match one multi-word entry.
                    val sequence = charIterableFactory.createWordsIterable(tokens, startToken, Math.min(tokens.size - 1, stopToken), stopOffset)
                    prefixTreeCursor.move(sequence)
                }
                for (item in prefixTrees.sort(treeKey, prefixTreeCursor.getDescendantValues(predicate)) as Sequence<Suggestable>) {
                    // Each item replaces the span from the matched cell's start to
                    // completionEndOffset; a false return means the collector is full and ends the
                    // whole search.
                    if (!collector.addSuggestable(item, getText(startToken, pos), completionStartOffset, completionEndOffset)) {
                        return collector
                    }
                }
            }
        }
        return collector
    }

    /**
     * Builds the typed text before the caret from startToken on: tokens ending before pos are
     * taken whole, the token containing pos is cut at it, and the loop stops at the first token
     * starting at or after pos. With tokens "for" at 0..3 and "me" at 4..6 and pos 5 this gives
     * "for" plus "m", i.e. "form", without separators.
     */
    protected fun getText(startToken: Int, pos: Int): String {
        if (startToken >= tokens.size) {
            return ""
        }
        val sb = StringBuilder()
        loop@ for (i in startToken..Math.min(tokens.size - 1, stopToken)) {
            val token = tokens[i]
            if (token.endOffset < pos) {
                sb.append(token.word)
            } else if (token.startOffset < pos) {
                sb.append(token.word.substring(0, Math.min(pos - token.startOffset, token.word.length)))
            } else {
                break@loop
            }
        }
        return sb.toString()
    }

    protected val cellText: String get() {
        return WordStringUtil.toString(tokens, startToken, stopToken)
    }

    /**
     * Looked up from the ServiceLocator by bean name on each access rather than stored.
     */
    private val categoryTreeKey: CategoryTreeKey
        get() = ServiceLocator.getBean("categoryTreeKey") as CategoryTreeKey

    /**
     * Accepts only LinkCommand values, used when suggesting link types for add and remove
     * commands.
     */
    class AcceptLinkTypePredicate : IPredicate {
        override fun matches(value: Any?): Boolean {
            return value is LinkCommand
        }
    }

    /**
     * Accepts only CommandType values, so command names can be offered alongside fields and field
     * values.
     */
    class AcceptCommandTypePredicate : IPredicate {
        override fun matches(value: Any?): Boolean {
            return value is CommandType
        }
    }

    companion object {
        /**
         * Number of preceding cells searched by addLoopBackSuggestions.
         */
        const val LOOK_BACK_SUGGEST_CELLS = 3
        internal var COMMAND_TYPE_PREDICATE = AcceptCommandTypePredicate()
        internal var LINK_TYPE_PREDICATE = AcceptLinkTypePredicate()
    }
}
