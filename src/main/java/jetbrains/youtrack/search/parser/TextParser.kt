/*
 * Turns the free text of a query into AST nodes through three rules. ruleText concatenates a tree
 * suggestion over the alone-value keys with one following word. ruleQuotedText accepts one quoted
 * word and strips its quotes. ruleNegativeText concatenates a "-" terminal with ruleQuotedText at
 * the position after it. Accepted text is kept on the node as queryWord.
 */
package jetbrains.youtrack.search.parser

import jetbrains.youtrack.api.parser.LiteralUtils
import jetbrains.youtrack.parser.api.IPredicate
import jetbrains.youtrack.parser.api.IWord
import jetbrains.youtrack.parser.api.PrefixIterableKey
import jetbrains.youtrack.parser.api.WordType
import jetbrains.youtrack.search.ast.ASTNode
import jetbrains.youtrack.search.ast.Symbol
import java.util.Locale

/**
 * Parses the free text of a query: a plain word, a text in double quotes, or a quoted text
 * preceded by '-' that issues must not contain. While suggesting, a plain word offers the alone
 * values that start with it (as "#value").
 */
class TextParser(
    private val treeSearchParser: TreeSearchParser,
    private val aloneValueTreeKeys: Iterable<PrefixIterableKey<*>>
) : BaseParser() {

    override fun getImportedParsers(): Array<BaseParser>? = arrayOf(treeSearchParser)

    override fun start(words: List<IWord>, inPosition: Int, caret: Int): ASTNode {
        return ruleText(words, inPosition, caret, null)
    }

    /**
     * One word that is no space, no parenthesis and no "and"/"or" keyword.
     */
    fun ruleText(words: List<IWord>, inPosition: Int, caret: Int, predicate: IPredicate?): TextNode {
        return nonTerminal("Text", TextNode, words, inPosition) { textNode ->
            val concatSymbol = createConcatenationSymbol(inPosition)
            // Runs at the same position as the word, so a caret inside a plain word can bring
            // alone-value suggestions; the predicate given to ruleText reaches only this call.
            val suggestNode = treeSearchParser.ruleTreeSuggest(words, inPosition, caret, aloneValueTreeKeys, null,
                predicate, SuggestProcessor.TEXT_ALONE_VALUE_PROCESSOR)
            concatSymbol.append(inPosition, suggestNode) { wordPos ->
                val word = words.getOrNull(wordPos)
                // Null means the position is past the last word, and quoted texts are left to
                // ruleQuotedText. The keyword check lowercases first, so "AND" or "Or" is rejected
                // like "and".
                val accepted = word != null && word.type != WordType.SPACE && !isQuotedText(word) &&
                        word.word.toLowerCase(Locale.ROOT) !in keywords()
                if (accepted) {
                    textNode.queryWord = word!!.word
                }
                // A rejected word yields an unaccepted symbol of length 0, which fails the
                // concatenation.
                concatSymbol.appendFinal(Symbol(wordPos, if (accepted) 1 else 0, accepted, null))
            }
            textNode.style = "text"
            concatSymbol
        }
    }

    /**
     * A text in double quotes, searched as a phrase.
     */
    fun ruleQuotedText(words: List<IWord>, inPosition: Int, caret: Int): QuotedTextNode {
        return nonTerminal("QuotedText", QuotedTextNode, words, inPosition) { quotedNode ->
            val word = words.getOrNull(inPosition)
            val accepted = word != null && isQuotedText(word)
            if (accepted) {
                val text = word!!.word
                // Example: the word "ab" with both quotes is closed and gives queryWord ab. The
                // word "ab without its closing quote is open and also gives ab. A lone " has
                // length 1, so it counts as open and gives an empty text.
                val closed = text.length > 1 && text.last() == '"'
                quotedNode.quoteChar = '"'
                quotedNode.queryWord = text.substring(1, if (closed) text.length - 1 else text.length)
                quotedNode.setAtom(true, closed)
            }
            quotedNode.style = "text"
            Symbol(inPosition, if (accepted) 1 else 0, accepted, null)
        }
    }

    /**
     * '-' followed by a text in double quotes.
     */
    fun ruleNegativeText(words: List<IWord>, inPosition: Int, caret: Int): NegativeTextNode {
        return nonTerminal("NegativeText", NegativeTextNode, words, inPosition) { negativeNode ->
            val concatSymbol = createConcatenationSymbol(inPosition)
            val minusSymbol = createTerminalSymbol(words, inPosition, "-", caret, "", false)
            concatSymbol.append(inPosition, minusSymbol) { quotedPos ->
                val quotedNode = ruleQuotedText(words, quotedPos, caret)
                negativeNode.addChild("quotedText", quotedNode)
                // The quoted node serves as the final symbol, so its acceptance decides whether
                // the negative text matches.
                concatSymbol.appendFinal(quotedNode)
            }
            concatSymbol
        }
    }

    /**
     * Words in braces are also QUOTED but start with '{', so they are not taken as text.
     */
    private fun isQuotedText(word: IWord) = word.type == WordType.QUOTED && word.word.startsWith("\"")

    /**
     * Built anew on each call from both the localized and the default-locale forms, lowercased
     * with the root locale to match the lowercased word.
     */
    private fun keywords(): Set<String> = setOf(
        LiteralUtils.and, LiteralUtils.andInDefaultLocale, LiteralUtils.or, LiteralUtils.orInDefaultLocale,
        LiteralUtils.leftParenthesis, LiteralUtils.rightParenthesis
    ).mapTo(HashSet()) { it.toLowerCase(Locale.ROOT) }
}
