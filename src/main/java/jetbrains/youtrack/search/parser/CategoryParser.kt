/*
 * Grammar rules for the part of a query that follows a field name. Each rule builds its node
 * through nonTerminal, with a lambda that returns the symbol for the words the rule matched. The
 * rules nest as follows: NamedAttributeEnd is a comma list of CategoryValue; a CategoryValue is an
 * optional '-', a CategoryField and an optional ValueEnd; a ValueEnd is ".." followed by another
 * CategoryField. CategoryField collects the tree keys of all the given fields, has ValueParser
 * look the word up in them, and stores on its node either the values found or an error.
 */
package jetbrains.youtrack.search.parser

import jetbrains.youtrack.api.context.IContext
import jetbrains.youtrack.api.parser.IField
import jetbrains.youtrack.core.l10n.localizer
import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.parser.api.IPredicate
import jetbrains.youtrack.parser.api.IWord
import jetbrains.youtrack.parser.api.PrefixIterableKey
import jetbrains.youtrack.search.ast.ASTNode

/**
 * Parses the values after a field name and a colon ("State: Open, -Fixed", "created: 2020-01-01 ..
 * 2020-02-01"): a comma separated list of values, each optionally negated with '-' and optionally
 * the left end of a range whose right end follows "..". The values are looked up among the values
 * of the fields that the field name stands for.
 */
class CategoryParser(
    private val punctuationParser: PunctuationParser,
    private val valueParser: ValueParser,
    private val valuePredicate: IPredicate?,
    private val context: IContext
) : BaseParser() {

    override fun getImportedParsers(): Array<BaseParser>? = arrayOf(punctuationParser, valueParser)

    /**
     * As an entry point no field is known, so the alias is empty and the field list is empty, and
     * ruleCategoryField then gathers no tree keys.
     */
    override fun start(words: List<IWord>, inPosition: Int, caret: Int): ASTNode {
        return ruleNamedAttributeEnd(words, inPosition, caret, context.contextProjects, "", emptyList())
    }

    fun ruleNamedAttributeEnd(
        words: List<IWord>, inPosition: Int, caret: Int, contextProjects: Collection<XdProject>?,
        fieldAlias: String, fields: Iterable<IField>
    ): NamedAttributeEndNode {
        // This calls the companion commaList of PredefinedParser and passes it this parser, so the
        // list symbols are created by this parser.
        return nonTerminal("NamedAttributeEnd", NamedAttributeEndNode, words, inPosition) { end ->
            PredefinedParser.commaList(this, punctuationParser, words, inPosition, caret, end, "head", "tail") { pos ->
                ruleCategoryValue(words, pos, caret, contextProjects, fieldAlias, fields)
            }
        }
    }

    fun ruleCategoryValue(
        words: List<IWord>, inPosition: Int, caret: Int, contextProjects: Collection<XdProject>?,
        fieldAlias: String, fields: Iterable<IField>
    ): CategoryValueNode {
        return nonTerminal("CategoryValue", CategoryValueNode, words, inPosition) { categoryValue ->
            val concatSymbol = createConcatenationSymbol(inPosition)
            // The '-' is optional. Without it the optional symbol has length zero, which marks the
            // value positive, so "Open" gives pos = true and "-Fixed" gives pos = false.
            val minusSymbol = createOptionalSymbol(inPosition, createTerminalSymbol(words, inPosition, "-", caret, "", false))
            categoryValue.pos = minusSymbol.length == 0
            // The lambda receives the position after the '-', or inPosition when there was none,
            // and the field value is parsed from there.
            concatSymbol.append(inPosition, minusSymbol) { leftPos ->
                val left = ruleCategoryField(words, leftPos, caret, contextProjects, fieldAlias, fields)
                categoryValue.addChild("leftValue", left)
                concatSymbol.append(leftPos, left) { rangePos ->
                    val range = createOptionalSymbol(rangePos, ruleValueEnd(words, rangePos, caret, contextProjects, fieldAlias, fields, categoryValue))
                    concatSymbol.appendFinal(range)
                }
            }
            concatSymbol
        }
    }

    /**
     * " .. " and the right end of a range.
     */
    fun ruleValueEnd(
        words: List<IWord>, inPosition: Int, caret: Int, contextProjects: Collection<XdProject>?,
        fieldAlias: String, fields: Iterable<IField>, categoryValue: CategoryValueNode
    ): ValueEndNode {
        val valueEnd = nonTerminal("ValueEnd", ValueEndNode, words, inPosition) { node ->
            val concatSymbol = createConcatenationSymbol(inPosition)
            // The spaces on both sides of ".." are optional, so "1..5" and "1 .. 5" both parse.
            val space1 = punctuationParser.ruleOptSpace(words, inPosition, caret)
            concatSymbol.append(inPosition, space1) { p1 ->
                val dots = createTerminalSymbol(words, p1, "..", caret, "CategoryParser.range", true)
                concatSymbol.append(p1, dots) { p2 ->
                    val space2 = punctuationParser.ruleOptSpace(words, p2, caret)
                    concatSymbol.append(p2, space2) { p3 ->
                        val right = ruleCategoryField(words, p3, caret, contextProjects, fieldAlias, fields)
                        node.addChild("rightValue", right)
                        concatSymbol.appendFinal(right)
                    }
                }
            }
            concatSymbol
        }
        // The ValueEnd node is attached to the caller's CategoryValueNode here, so the "rangeEnd"
        // child exists even when the optional range is not matched.
        categoryValue.addChild("rangeEnd", valueEnd)
        return valueEnd
    }

    fun ruleCategoryField(
        words: List<IWord>, inPosition: Int, caret: Int, contextProjects: Collection<XdProject>?,
        fieldAlias: String, fields: Iterable<IField>
    ): CategoryFieldNode {
        return nonTerminal("CategoryField", CategoryFieldNode, words, inPosition) { categoryField ->
            categoryField.fieldAlias = fieldAlias
            // A LinkedHashSet keeps a tree key that several fields return only once, and keeps the
            // keys in the order the fields give them.
            val treeKeys = LinkedHashSet<PrefixIterableKey<*>>()
            fields.forEach { treeKeys.addAll(it.getTreeKeys(context)) }
            val valueNode = valueParser.ruleValue(words, inPosition, caret, treeKeys, contextProjects, fieldAlias, fields,
                valuePredicate, SuggestProcessor.VALUE_PROCESSOR)
            categoryField.addChild("value", valueNode)
            // There are three outcomes. A word that names no value gives "can't find value". No
            // word at all gives "value is expected". Otherwise the node stores the values found
            // for each field and the values found outside any field's tree.
            if (valueNode.badIdentifier) {
                categoryField.error = ParseErrorImpl(localizer.localizedMsg("SearchRequest.Can_t_find_value_{0}", valueNode.identifier))
            } else if (valueNode.length == 0) {
                categoryField.error = ParseErrorImpl(localizer.localizedMsg("SearchRequest.Value_is_expected"))
            } else {
                categoryField.fieldToValues = valueNode.fieldToValues
                categoryField.noFieldValues = valueNode.noFieldTreeValues
            }
            // The value node itself is this rule's symbol, so a CategoryField spans exactly the
            // words of its value.
            valueNode
        }
    }
}
