package jetbrains.youtrack.search.parser

import jetbrains.youtrack.api.parser.IField
import jetbrains.youtrack.api.parser.IFieldValue
import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.parser.api.IPredicate
import jetbrains.youtrack.parser.api.IWord
import jetbrains.youtrack.parser.api.PrefixIterableKey
import jetbrains.youtrack.parser.api.WordType
import jetbrains.youtrack.parser.impl.WordStringUtil
import jetbrains.youtrack.search.ast.ASTNode
import jetbrains.youtrack.search.ast.Symbol

/**
 * Parses one value of a query: a value in braces ({In Progress}), a value in double quotes
 * ("In Progress", matched as is), or a simple value that runs up to a space, a comma or a
 * parenthesis. The value is looked up in the given trees (or in the trees of the given fields)
 * by the tree search parser; the value node keeps the text and the values found.
 */
class ValueParser(
    private val treeSearchParser: TreeSearchParser,
    private val punctuationParser: PunctuationParser
) : BaseParser() {

    override fun getImportedParsers(): Array<BaseParser>? = arrayOf(treeSearchParser, punctuationParser)

    override fun start(words: List<IWord>, inPosition: Int, caret: Int): ASTNode {
        return ruleValue(words, inPosition, caret, emptyList(), null, null, null, null, SuggestProcessor.VALUE_PROCESSOR)
    }

    fun ruleValue(
        words: List<IWord>,
        inPosition: Int,
        caret: Int,
        treeKeys: Iterable<PrefixIterableKey<*>>,
        contextProjects: Collection<XdProject>?,
        contextFieldsAlias: String?,
        contextFields: Iterable<IField>?,
        predicate: IPredicate?,
        processSuggest: SuggestProcessor
    ): ValueNode {
        return nonTerminal("Value", ValueNode, words, inPosition) { valueNode ->
            val alternationSymbol = createAlternationSymbol(inPosition)

            // {value} and "value" come as one word from the word splitter
            alternationSymbol.appendAlternation(inPosition) { alternationPos ->
                val word = words.getOrNull(alternationPos)
                if (word == null || word.type != WordType.QUOTED) {
                    return@appendAlternation Symbol(alternationPos, 0, false, null)
                }
                val quoted = word.word[0] == '"'
                val enclosed: BaseValueNode = if (quoted) QuotedValueNode.createNode() else ComplexValueNode.createNode()
                val closed = word.word.length > 1 && word.word.last() == (if (quoted) '"' else '}')
                if (enclosed is QuotedValueNode) enclosed.closed = closed
                if (enclosed is ComplexValueNode) enclosed.closed = closed

                val innerWords = innerWords(word, closed)
                val fixedNode = treeSearchParser.ruleTreeValueFixed(innerWords, 0, caret, treeKeys, contextProjects,
                    contextFieldsAlias, contextFields, predicate, emptyList(), processSuggest, "value")
                enclosed.addChild("fixed", fixedNode)
                copyIdentifier(valueNode, fixedNode)

                val symbol = Symbol(alternationPos, 1, true, fixedNode.suggestItems)
                enclosed.setAtom(true, closed)
                enclosed.setSymbol(words, symbol)
                valueNode.addChild(if (quoted) "quotedValue" else "complexValue", enclosed)
                symbol
            }

            alternationSymbol.appendAlternation(inPosition) { alternationPos ->
                val simple = SimpleValueNode.createNode()
                val fixedNode = treeSearchParser.ruleTreeValueFixed(words, alternationPos, caret, treeKeys, contextProjects,
                    contextFieldsAlias, contextFields, predicate, simpleValueStopWords(words), processSuggest, "value")
                simple.addChild("fixed", fixedNode)
                copyIdentifier(valueNode, fixedNode)
                simple.setAtom(true, false)
                simple.setSymbol(words, fixedNode)
                valueNode.addChild("simpleValue", simple)
                fixedNode
            }

            alternationSymbol
        }
    }

    private fun copyIdentifier(valueNode: ValueNode, fixedNode: TreeValueFixedNode) {
        valueNode.identifier = fixedNode.identifier
        valueNode.badIdentifier = fixedNode.badIdentifier
    }

    /**
     * The words inside the braces or quotes, at their offsets in the whole text.
     */
    private fun innerWords(word: IWord, closed: Boolean): List<IWord> {
        val text = word.word
        val inner = text.substring(1, if (closed) text.length - 1 else text.length)
        val shift = word.startOffset + 1
        return WordStringUtil.toWords(inner, false, false).map { ShiftedWord(it, shift) }
    }

    private class ShiftedWord(private val inner: IWord, private val shift: Int) : IWord {
        override val word: String get() = inner.word
        override val type: WordType get() = inner.type
        override val startOffset: Int get() = inner.startOffset + shift
        override val endOffset: Int get() = inner.endOffset + shift
        override fun toString(): String = word
    }

    companion object {
        private val PUNCTUATION_STOP_WORDS = setOf(",", "(", ")")

        /**
         * A simple value ends at any space (whatever its width) or at a comma or a parenthesis.
         */
        fun simpleValueStopWords(words: List<IWord>): Set<String> {
            return words.filter { it.type == WordType.SPACE }.mapTo(HashSet()) { it.word } + PUNCTUATION_STOP_WORDS
        }
    }
}

internal val ValueNode.fixedNode: TreeValueFixedNode?
    get() = children<BaseValueNode>(SimpleValueNode, ComplexValueNode, QuotedValueNode).firstOrNull()?.get(fixed)?.firstOrNull()

/**
 * Values found for the value text when no field was given.
 */
val ValueNode.noFieldTreeValues: List<IFieldValue<*>>?
    get() = fixedNode?.noFieldTreeValues?.filterIsInstance<IFieldValue<*>>()

/**
 * Values found for the value text, by the field they were found for.
 */
val ValueNode.fieldToValues: Map<IField, List<IFieldValue<*>>>?
    get() = fixedNode?.fieldToValues?.mapValues { it.value.filterIsInstance<IFieldValue<*>>() }

/**
 * All values found for the value text: first those found for fields, then those found without a field.
 */
val ValueNode.allValues: List<IFieldValue<*>>?
    get() {
        val byField = fieldToValues?.values?.flatten()
        val noField = noFieldTreeValues
        return when {
            byField == null -> noField
            noField == null -> byField
            else -> byField + noField
        }
    }
