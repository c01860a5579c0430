/*
 * Builds one AST node per punctuation token (space, optional space, no-space check, or/and
 * keywords, parentheses) at a given word position. Every rule follows the same steps: create a
 * node from its ASTType, build a symbol with the BaseParser helpers, attach it with setSymbol,
 * and, when isDebug is set, fire enter and exit events around the work. The or/and rules try the
 * localized keyword first and the default-locale keyword second. Node types come from the
 * companion constants, except the space rule, which uses Space.
 */
package jetbrains.youtrack.search.parser

import jetbrains.youtrack.api.parser.LiteralUtils
import jetbrains.youtrack.parser.api.IWord
import jetbrains.youtrack.parser.api.WordType
import jetbrains.youtrack.search.ast.ASTNode
import jetbrains.youtrack.search.ast.ASTType

class PunctuationParser : BaseParser() {

    /**
     * Entry point parses only a single space at inPosition; the other rules are reached only when
     * callers invoke them directly.
     */
    override fun start(words: List<IWord>, inPosition: Int, caret: Int): ASTNode {
        return ruleSpace(words, inPosition, caret)
    }

    /**
     * The node is built by the Space prototype, so it is always a Space.
     */
    fun ruleSpace(words: List<IWord>, inPosition: Int, caret: Int): Space {
        val name = "space"
        val type = Space
        if (isDebug) fireNonTerminalEnter(name)
        val astNode = type.createNode()
        val s = createTerminalSymbol(words, inPosition, " ", caret, "", false)
        astNode.setSymbol(words, s)
        if (isDebug) fireNonTerminalExit(name, astNode.accepted, words, inPosition, astNode.length)
        return astNode
    }

    /**
     * Uses the same space terminal as ruleSpace, but wraps it in createOptionalSymbol anchored at
     * inPosition, so that helper decides how a missing space is handled.
     */
    fun ruleOptSpace(words: List<IWord>, inPosition: Int, caret: Int): ASTNode {
        val name = "optSpace"
        val type = OPT_SPACE
        if (isDebug) fireNonTerminalEnter(name)
        val astNode = type.createNode()
        val s = createOptionalSymbol(inPosition, createTerminalSymbol(words, inPosition, " ", caret, "", false))
        astNode.setSymbol(words, s)
        if (isDebug) fireNonTerminalExit(name, astNode.accepted, words, inPosition, astNode.length)
        return astNode
    }

    /**
     * Acceptance is computed here rather than by matching a literal; any caret value of 0 or more
     * accepts regardless of the words. For example, with caret -1 and two words where the second
     * is a SPACE, position 1 is rejected, position 2 (past the end) is rejected, and position 0
     * with a non-space word is accepted.
     */
    fun ruleNoSpaceNoEof(words: List<IWord>, inPosition: Int, caret: Int): ASTNode {
        val name = "noSpaceNoEof"
        val type = NO_SPACE_NO_EOF
        if (isDebug) fireNonTerminalEnter(name)
        val astNode = type.createNode()
        val symbol = createCustomSymbol(inPosition)
        // Without a caret, accept only when a non-space word follows
        symbol.accepted = if (caret >= 0)
            true
        else
            symbol.position < words.size && words[symbol.position].type != WordType.SPACE
        astNode.setSymbol(words, symbol)
        if (isDebug) fireNonTerminalExit(name, astNode.accepted, words, inPosition, astNode.length)
        return astNode
    }

    /**
     * Tries the localized "or" literal first and the default-locale one only if the first fails,
     * then marks the node with the keyword style and atom flags.
     */
    fun ruleOr(words: List<IWord>, inPosition: Int, caret: Int): ASTNode {
        val name = "or"
        val type = OR
        if (isDebug) fireNonTerminalEnter(name)
        val astNode = type.createNode()
        // If neither literal matches, this rejected localized symbol is the one attached, so the
        // node stays unaccepted.
        var s = createTerminalSymbol(words, inPosition, LiteralUtils.or, caret, "Punctuation.add_alternative", true)
        // Fall back to the default-locale keyword when the localized one does not match
        if (!s.accepted && LiteralUtils.or != LiteralUtils.orInDefaultLocale) {
            val nonLocalizedSymbol = createTerminalSymbol(words, inPosition, LiteralUtils.orInDefaultLocale, caret, "Punctuation.add_alternative", true)
            if (nonLocalizedSymbol.accepted) s = nonLocalizedSymbol
        }
        astNode.style = "keyword"
        astNode.setAtom(true, false)
        astNode.setSymbol(words, s)
        if (isDebug) fireNonTerminalExit(name, astNode.accepted, words, inPosition, astNode.length)
        return astNode
    }

    /**
     * Same two-step match as ruleOr, using the "and" literals and its own key string.
     */
    fun ruleAnd(words: List<IWord>, inPosition: Int, caret: Int): ASTNode {
        val name = "and"
        val type = AND
        if (isDebug) fireNonTerminalEnter(name)
        val astNode = type.createNode()
        var s = createTerminalSymbol(words, inPosition, LiteralUtils.and, caret, "Punctuation.add_filter", true)
        // Fall back to the default-locale keyword when the localized one does not match
        if (!s.accepted && LiteralUtils.and != LiteralUtils.andInDefaultLocale) {
            val nonLocalizedSymbol = createTerminalSymbol(words, inPosition, LiteralUtils.andInDefaultLocale, caret, "Punctuation.add_filter", true)
            if (nonLocalizedSymbol.accepted) s = nonLocalizedSymbol
        }
        astNode.style = "keyword"
        astNode.setAtom(true, false)
        astNode.setSymbol(words, s)
        if (isDebug) fireNonTerminalExit(name, astNode.accepted, words, inPosition, astNode.length)
        return astNode
    }

    /**
     * Differs from ruleRightParenthesis only in the literal, the key string and the final
     * argument, which is false here and true there.
     */
    fun ruleLeftParenthesis(words: List<IWord>, inPosition: Int, caret: Int): ASTNode {
        val name = "leftParenthesis"
        val type = LEFT_PARENTHESIS
        if (isDebug) fireNonTerminalEnter(name)
        val astNode = type.createNode()
        val s = createTerminalSymbol(words, inPosition, "(", caret, "Punctuation.open_block", false)
        astNode.setAtom(true, true)
        astNode.setSymbol(words, s)
        if (isDebug) fireNonTerminalExit(name, astNode.accepted, words, inPosition, astNode.length)
        return astNode
    }

    fun ruleRightParenthesis(words: List<IWord>, inPosition: Int, caret: Int): ASTNode {
        val name = "rightParenthesis"
        val type = RIGHT_PARENTHESIS
        if (isDebug) fireNonTerminalEnter(name)
        val astNode = type.createNode()
        val s = createTerminalSymbol(words, inPosition, ")", caret, "Punctuation.close_block", true)
        astNode.setAtom(true, true)
        astNode.setSymbol(words, s)
        if (isDebug) fireNonTerminalExit(name, astNode.accepted, words, inPosition, astNode.length)
        return astNode
    }

    /**
     * Node kinds for the rules above; ruleSpace uses Space instead of a constant here.
     */
    companion object {
        val OPT_SPACE: ASTType<ASTNode> = ASTType.create("OPT_SPACE")
        val NO_SPACE_NO_EOF: ASTType<ASTNode> = ASTType.create("NO_SPACE_NO_EOF")
        val OR: ASTType<ASTNode> = ASTType.create("OR")
        val AND: ASTType<ASTNode> = ASTType.create("AND")
        val LEFT_PARENTHESIS: ASTType<ASTNode> = ASTType.create("LEFT_PARENTHESIS")
        val RIGHT_PARENTHESIS: ASTType<ASTNode> = ASTType.create("RIGHT_PARENTHESIS")
    }
}
