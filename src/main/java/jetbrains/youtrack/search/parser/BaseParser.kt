/*
 * Base for recursive-descent parsers over the word list that WordStringUtil.toWords produces.
 * parse runs the subclass's start rule with no caret, while suggest reruns it on the text before
 * the caret and turns the suggestions gathered on the resulting node into completion items.
 * Subclass rules build nodes through nonTerminal and combine the create*Symbol helpers. Each
 * helper matches at a word index and reports a length in words plus an accepted flag. The debug
 * flag, spread to imported parsers, makes matching print an XML-like trace to standard output.
 */
package jetbrains.youtrack.search.parser

import java.util.Locale
import kotlin.math.max
import kotlin.math.min

import jetbrains.youtrack.parser.api.IWord
import jetbrains.youtrack.parser.api.WordType
import jetbrains.youtrack.parser.base.SuggestItem
import jetbrains.youtrack.parser.base.SuggestItemImpl
import jetbrains.youtrack.parser.impl.WordStringUtil
import jetbrains.youtrack.search.ast.ASTNode
import jetbrains.youtrack.search.ast.ASTType
import jetbrains.youtrack.search.ast.Symbol

abstract class BaseParser {
    private var myDebug: Boolean = false

    val isDebug: Boolean
        get() = myDebug

    /**
     * Starts with an empty visited set so the flag reaches every parser reachable through
     * getImportedParsers.
     */
    fun setDebug(value: Boolean) {
        setDebug(value, HashSet<BaseParser>())
    }

    /**
     * Overridden by parsers that delegate to other parsers; a null array and null elements are
     * both skipped.
     */
    protected open fun getImportedParsers(): Array<out BaseParser?>? = null

    private fun setDebug(value: Boolean, visitedParsers: MutableSet<BaseParser>): Boolean {
        // The visited set stops the recursion when imported parsers refer back to each other;
        // false means this parser was already set in this pass.
        if (visitedParsers.contains(this)) return false
        myDebug = value
        visitedParsers.add(this)
        getImportedParsers()?.forEach {
            it?.setDebug(value, visitedParsers)
        }
        return true
    }

    fun parse(input: String): ASTNode {
        return try {
            val words = WordStringUtil.toWords(input, false, true)
            // A caret of -1 keeps suggestions off, since the terminal helpers here add them only
            // for a caret of zero or more.
            start(words, 0, -1)
        } catch (e: RuntimeException) {
            throw e
        } catch (e: Exception) {
            throw ParseException(input, e)
        }
    }


    fun suggest(node: ASTNode, input: String, caret: Int): Iterable<SuggestItem> {
        try {
            // A caret outside 0..length falls back to the end of the input; e.g. caret 99 on a
            // 5-character input becomes 5.
            val actualCaret: Int = if (caret >= 0 && caret <= input.length) caret else input.length
            // Only the text before the caret is tokenized and parsed, so the suggestions describe
            // what may follow it.
            val words = WordStringUtil.toWords(input.substring(0, actualCaret), false, true)
            var actualNode: ASTNode = start(words, 0, actualCaret)
            // The sequence is lazy and optionsPicked is created inside it, so each iteration
            // starts afresh and yields only the first item for each option.
            var suggestItemsSequence: Sequence<SuggestItem> = sequence<SuggestItem> {
                val optionsPicked = HashSet<String>()
                actualNode.suggestItems?.let { suggestItems ->
                    suggestItems.forEach { item ->
                        val option = item.option
                        if (!optionsPicked.contains(option)) {
                            optionsPicked.add(option)
                            yield(item)
                        }
                    }
                }
            }
            if (words.isNotEmpty()) {
                // The replace range comes from the node passed in, not from actualNode, which was
                // parsed from the truncated text.
                val replaceNode = node.getReplaceNode(actualCaret)
                val completionStart = replaceNode?.charStartOffset ?: actualCaret
                val completionEnd = max(0, replaceNode?.charEndOffset ?: actualCaret)
                var i = 0
                // Counts the spaces already present right after the replaced range.
                while (completionEnd + i < input.length && input[completionEnd + i] == ' ') {
                    i++
                }
                suggestItemsSequence = suggestItemsSequence.map { item ->
                    if (item is SuggestItemImpl) {
                        val suf = item.suffix
                        item.completionStart = min(item.completionStart, completionStart)
                        // Items whose suffix ends in a space also cover those spaces, so accepting
                        // one does not double them; if the range ends at 3 and the input has
                        // spaces at 3 and 4, completionEnd becomes 5.
                        item.completionEnd = completionEnd + if (suf != null && suf.isNotEmpty() && suf.last() == ' ') i else 0
                    }
                    item
                }
            }
            return suggestItemsSequence.asIterable()
        } catch (e: Exception) {
            throw SuggestException(input, caret, e)
        }
    }

    abstract fun start(words: List<IWord>, inPosition: Int, caret: Int): ASTNode

    /**
     * As a public inline function it can call only public members, so isDebug and the fire methods
     * must stay public. The node exists before nodeBuilder runs so the builder can fill it, and
     * then it receives the built symbol.
     */
    inline fun <T : ASTNode> nonTerminal(name: String, type: ASTType<T>, words: List<IWord>, inPosition: Int, nodeBuilder: (T) -> Symbol): T {
        if (isDebug) fireNonTerminalEnter(name)
        val node: T = type.createNode()
        node.setSymbol(words, nodeBuilder(node))
        if (isDebug) fireNonTerminalExit(name, node.accepted, words, inPosition, node.length)
        return node
    }

    /**
     * The same as [nonTerminal] with the words and the position first.
     */
    inline fun <T : ASTNode> nonTerminal(words: List<IWord>, inPosition: Int, name: String, type: ASTType<T>, nodeBuilder: (T) -> Symbol): T =
            nonTerminal(name, type, words, inPosition, nodeBuilder)

    /**
     * Accepted with zero length: it consumes nothing and always succeeds.
     */
    fun createTransitiveSymbol(position: Int) = Symbol(position, 0, true, null)

    fun createTerminalSymbol(words: List<IWord>, position: Int, token: String, caret: Int, suggestDescription: String?, appendSuggestSpace: Boolean): Symbol {
        // The length counts words, not characters, and 0 means no match.
        val length = matchesToken(words, position, token)
        var sequence: Sequence<SuggestItem>? = null
        if (suggestDescription != null && !suggestDescription.isEmpty()) {
            sequence = suggestToken(words, position, caret, token, suggestDescription, appendSuggestSpace)
        }
        return Symbol(position, length, length > 0, sequence)
    }

    fun createOptionalSymbol(position: Int, innerSymbol: Symbol): Symbol {
        // An optional part always succeeds and takes the inner length only if the inner symbol was
        // accepted. It keeps the inner suggestions and stopSuggest either way, so completion can
        // still offer the optional token.
        return Symbol(position, if (innerSymbol.accepted) innerSymbol.length else 0, true, innerSymbol.suggestItems)
                .also { it.stopSuggest = innerSymbol.stopSuggest }
    }

    fun createExceptSymbol(words: List<IWord>, position: Int, vararg tokens: String): Symbol {
        // Past the end of input the token is null and equals none of the tokens, so the symbol is
        // accepted with length 1. Tokens are compared with the lower-cased word, so only
        // lower-case tokens can exclude a word.
        val matches = matchesExcept(words, position, *tokens)
        return Symbol(position, if (matches) 1 else 0, matches, null)
    }

    fun createEofSymbol(words: List<IWord>, position: Int): Symbol {
        return Symbol(position, 0, matchesEof(words, position), null)
    }

    fun createConcatenationSymbol(position: Int) = Symbol(position, 0, false, null)
    fun createAlternationSymbol(position: Int) = Symbol(position, 0, false, null)

    fun createCustomSymbol(position: Int) = Symbol(position, 0, true, null)


    fun token(words: List<IWord>, inPosition: Int): String? {
        return if (inPosition >= 0 && words.size > inPosition) {
            // Locale.ROOT keeps the lower-casing the same whatever the default locale is.
            words[inPosition].word.toLowerCase(Locale.ROOT)
        } else null
    }

    // Implementation.

    private fun matchesToken(words: List<IWord>, position: Int, lexem: String): Int {
        // A lexem may span several words, each of which must match, ignoring case, the start of
        // what is left of it; e.g. lexem "has:" against the words "has" and ":" gives length 2. A
        // word longer than the remaining lexem fails regionMatches and ends the loop.
        var currentLexem = lexem
        var len = 0
        var i = position
        val size = words.size
        if (i < size)
            do {
                val token = words[i++].word
                if (currentLexem.regionMatches(0, token, 0, token.length, true)) {
                    len++
                    currentLexem = currentLexem.substring(token.length)
                } else
                    break
            } while (i < size)
        // A leftover means the words form only a prefix of the lexem, which counts as no match.
        if (currentLexem.isNotEmpty())
            len = 0
        if (len > 0 && isDebug)
            System.out.printf("%n<token [%d:%d]'%s'/>", position, len, currentLexem)
        return len
    }

    private fun matchesExcept(words: List<IWord>, inPosition: Int, vararg tokens: String): Boolean {
        val t = token(words, inPosition)
        for (token in tokens) {
            if (t == token)
                return false
        }
        if (isDebug)
            System.out.printf("%n<except [%d:1]'%s'/>", inPosition, t)
        return true
    }

    private fun matchesEof(words: List<IWord>, position: Int): Boolean {
        val b = position >= words.size
        if (b && isDebug)
            System.out.printf("%n<eof [%d:0]/>", position)
        return b
    }

    fun fireNonTerminalEnter(name: String) {
        System.out.printf("<%s>", name)
    }

    fun fireNonTerminalExit(name: String, accepted: Boolean, words: List<IWord>, inPosition: Int, consumedLength: Int) {
        if (accepted)
            // Prints the consumed words, capping the last index at the final word.
            System.out.printf("%n</%s [%d:%d]'%s'>", name, inPosition, consumedLength, WordStringUtil.toString(words, inPosition, Math.min(inPosition + consumedLength - 1, words.size - 1)))
        else
            System.out.printf("</%s ->", name)
    }

    private fun suggestToken(words: List<IWord>, inPosition: Int, caret: Int, lexem: String, suggestDescription: String, appendSpace: Boolean): Sequence<SuggestItem>? {
        // Only the suggest path passes a caret of zero or more.
        if (caret >= 0) {
            val token = token(words, inPosition)
            if (token != null) {
                val s = words[inPosition].startOffset
                val e = words[inPosition].endOffset
                // The caret must lie inside the word, or exactly at its end when the option is
                // followed by a space.
                if (s <= caret && (caret < e || appendSpace && caret == e)) {
                    // The prefix is the typed part of the lower-cased word; e.g. the word "sta" at
                    // offsets 10..13 with caret 12 gives "st", which "state" starts with, so the
                    // item replaces 10..13.
                    val prefix = token.substring(0, caret - s)
                    if (lexem.startsWith(prefix)) {
                        val suggestItem = createSuggestItem(lexem, suggestDescription, caret, s, e, appendSpace)
                        // A following space word is added to the replaced range.
                        if (inPosition + 1 < words.size) {
                            if (words[inPosition + 1].type == WordType.SPACE) {
                                suggestItem.completionEnd = words[inPosition + 1].endOffset
                            }
                        }
                        return sequenceOf(suggestItem)
                    }
                }
            } else if (words.isNotEmpty()) {
                val endOffset = words.last().endOffset
                if (endOffset == caret) {
                    val suggestItem = createSuggestItem(lexem, suggestDescription, caret, caret, caret, appendSpace)
                    return sequenceOf(suggestItem)
                }
            }
        }
        return null
    }


    private fun createSuggestItem(option: String, description: String, cursor: Int, completionStart: Int, completionEnd: Int, appendSpace: Boolean): SuggestItemImpl {
        val suggestItem = LocalizedSuggestItemImpl()
        suggestItem.option = option
        suggestItem.description = description
        if (appendSpace) suggestItem.suffix = " "
        suggestItem.matchingStart = 0
        // The number of the option's characters already typed before the cursor.
        suggestItem.matchingEnd = cursor - completionStart
        suggestItem.completionStart = completionStart
        suggestItem.completionEnd = completionEnd
        return suggestItem
    }
}
