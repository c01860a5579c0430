/*
 * Grammar rules for the lists after "has:" and "sort by:". start parses a sort list, and a has
 * list is parsed through ruleHasEnd. The companion commaList builds both lists: it parses a head
 * item, then repeats ", item" with optional spaces, and adds each item node to the list node. Each
 * item looks its word up only in the category tree through ValueParser, with a predicate that
 * narrows which fields may match, and fieldsOf turns what was found into IField objects. When an
 * item finds no field, the error is set on the item node rather than stopping the parse.
 */
package jetbrains.youtrack.search.parser

import jetbrains.charisma.parser.CategoryTreeKey
import jetbrains.charisma.parser.filter.BaseFieldNode
import jetbrains.springframework.configuration.runtime.ServiceLocator
import jetbrains.youtrack.api.context.IContext
import jetbrains.youtrack.api.parser.IField
import jetbrains.youtrack.api.parser.LiteralUtils
import jetbrains.youtrack.core.l10n.localizer
import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.parser.api.IWord
import jetbrains.youtrack.search.ast.ASTNode
import jetbrains.youtrack.search.ast.Symbol
import jetbrains.youtrack.search.predicate.HasCategoryPredicate
import jetbrains.youtrack.search.predicate.SortCategoryPredicate
import java.util.Locale

/**
 * Parses what follows the predefined categories "has:" and "sort by:": a comma separated list of
 * field names, each "has" field optionally negated with '-', each sort field optionally followed
 * by the direction keyword (asc or desc).
 */
class PredefinedParser(
    private val punctuationParser: PunctuationParser,
    private val valueParser: ValueParser,
    private val context: IContext
) : BaseParser() {

    /**
     * These are getters rather than stored values, so LiteralUtils is read again on each access.
     */
    val asc: String get() = LiteralUtils.asc
    val desc: String get() = LiteralUtils.desc

    override fun getImportedParsers(): Array<BaseParser>? = arrayOf(punctuationParser, valueParser)

    override fun start(words: List<IWord>, inPosition: Int, caret: Int): ASTNode {
        return ruleSortEnd(words, inPosition, caret, context.contextProjects)
    }

    fun ruleHasEnd(words: List<IWord>, inPosition: Int, caret: Int, contextProjects: Collection<XdProject>?): HasEndNode {
        return nonTerminal("HasEnd", HasEndNode, words, inPosition) { hasEnd ->
            commaList(words, inPosition, caret, hasEnd, "head", "tail") { pos ->
                ruleHasField(words, pos, caret, contextProjects)
            }
        }
    }

    fun ruleHasField(words: List<IWord>, inPosition: Int, caret: Int, contextProjects: Collection<XdProject>?): HasFieldNode {
        return nonTerminal("HasField", HasFieldNode, words, inPosition) { hasField ->
            val concatSymbol = createConcatenationSymbol(inPosition)
            val minusSymbol = createOptionalSymbol(inPosition, createTerminalSymbol(words, inPosition, "-", caret, "", false))
            // As in CategoryParser, a missing '-' leaves the optional symbol empty, which gives
            // pos = true, while "-x" gives pos = false.
            hasField.pos = minusSymbol.length == 0
            concatSymbol.append(inPosition, minusSymbol) { valuePos ->
                val isSuggest = caret >= 0
                val valueNode = valueParser.ruleValue(words, valuePos, caret, listOf(categoryTreeKey), contextProjects,
                    null, null, HasCategoryPredicate.get(isSuggest), SuggestProcessor.HAS_FIELD_PROCESSOR)
                hasField.addChild("value", valueNode)
                // A has item may match several fields, all of which are kept, and only an empty
                // result is an error.
                val fields = fieldsOf(valueNode)
                if (fields.isEmpty()) {
                    hasField.error = valueError(valueNode)
                } else {
                    hasField.fields = fields
                }
                concatSymbol.appendFinal(valueNode)
            }
            concatSymbol
        }
    }

    fun ruleSortEnd(words: List<IWord>, inPosition: Int, caret: Int, contextProjects: Collection<XdProject>?): SortEndNode {
        return nonTerminal("SortEnd", SortEndNode, words, inPosition) { sortEnd ->
            commaList(words, inPosition, caret, sortEnd, "head", "tail") { pos ->
                ruleSortPair(words, pos, caret, contextProjects)
            }
        }
    }

    fun ruleSortPair(words: List<IWord>, inPosition: Int, caret: Int, contextProjects: Collection<XdProject>?): SortPairNode {
        return nonTerminal("SortPair", SortPairNode, words, inPosition) { sortPair ->
            val concatSymbol = createConcatenationSymbol(inPosition)
            // The sort predicate is built with the query's context projects.
            val valueNode = valueParser.ruleValue(words, inPosition, caret, listOf(categoryTreeKey), contextProjects,
                null, null, SortCategoryPredicate(contextProjects), SuggestProcessor.SORT_FIELD_PROCESSOR)
            sortPair.addChild("value", valueNode)
            // Only the first field by ordinal is sorted on. When a name matches several fields,
            // the others are dropped without an error.
            val field = fieldsOf(valueNode).firstOrNull()
            if (field == null) {
                sortPair.error = valueError(valueNode)
            } else {
                sortPair.field = field
            }
            concatSymbol.append(inPosition, valueNode) { dirPos ->
                // the direction is optional: " asc" or " desc" after the field
                val optional = createOptionalSymbol(dirPos, ruleSpaceAndDirection(words, dirPos, caret, sortPair))
                concatSymbol.appendFinal(optional)
            }
            concatSymbol
        }
    }

    /**
     * The space here is required (ruleSpace, not ruleOptSpace), so the direction must be separated
     * from the field by a space. The SortDir node is added under "d" even when the optional symbol
     * around it does not match.
     */
    private fun ruleSpaceAndDirection(words: List<IWord>, inPosition: Int, caret: Int, sortPair: SortPairNode): Symbol {
        val concatSymbol = createConcatenationSymbol(inPosition)
        val space = punctuationParser.ruleSpace(words, inPosition, caret)
        concatSymbol.append(inPosition, space) { dirPos ->
            val dir = ruleSortDir(words, dirPos, caret)
            sortPair.addChild("d", dir)
            concatSymbol.appendFinal(dir)
        }
        return concatSymbol
    }

    fun ruleSortDir(words: List<IWord>, inPosition: Int, caret: Int): SortDirNode {
        return nonTerminal("SortDir", SortDirNode, words, inPosition) { sortDir ->
            val alternation = createAlternationSymbol(inPosition)
            // Each alternative sets asc only when its own keyword is accepted, so when neither
            // matches, sortDir.asc is left unchanged.
            alternation.appendAlternation(inPosition) { pos ->
                keyword(words, pos, caret, asc, localizer.getMsgInLocale("predefinedParser.asc", Locale.US), "PredefinedParser.asc").also { if (it.accepted) sortDir.asc = true }
            }
            alternation.appendAlternation(inPosition) { pos ->
                keyword(words, pos, caret, desc, localizer.getMsgInLocale("predefinedParser.desc", Locale.US), "PredefinedParser.desc").also { if (it.accepted) sortDir.asc = false }
            }
            sortDir.style = "keyword"
            sortDir.setAtom(true, false)
            alternation
        }
    }

    /**
     * The keyword is tried first as given by LiteralUtils and then in its US English form, so
     * "asc" or "desc" is also accepted when the two differ. When the two strings are equal there
     * is no second try, and when both miss the US English symbol is returned.
     */
    private fun keyword(words: List<IWord>, position: Int, caret: Int, localized: String, default: String, description: String): Symbol {
        val symbol = createTerminalSymbol(words, position, localized, caret, description, true)
        return if (symbol.accepted || localized == default) symbol else createTerminalSymbol(words, position, default, caret, description, true)
    }

    /**
     * Values found outside any field tree that are BaseFieldNodes each name a field. Duplicates
     * are removed and the rest are sorted by ordinal, so fields with ordinals 1050 and 1000 come
     * out as [1000, 1050]. A missing fixed node gives an empty list.
     */
    private fun fieldsOf(valueNode: ValueNode): List<IField> {
        return valueNode.fixedNode?.noFieldTreeValues
            ?.filterIsInstance<BaseFieldNode<*>>()
            ?.map { it.field }
            ?.distinct()
            ?.sortedBy { it.ordinal }
            ?: emptyList()
    }

    /**
     * No word or an empty identifier means nothing was typed; otherwise the typed identifier is
     * reported as not found.
     */
    private fun valueError(valueNode: ValueNode): ParseErrorImpl {
        return if (valueNode.length == 0 || valueNode.identifier.isNullOrEmpty())
            ParseErrorImpl(localizer.localizedMsg("SearchRequest.Value_is_expected"))
        else
            ParseErrorImpl(localizer.localizedMsg("SearchRequest.Can_t_find_value_{0}", valueNode.identifier))
    }

    /**
     * item ("," item)*, with optional spaces around each comma; the first item is added under
     * [headRole], the others under [tailRole].
     */
    internal fun commaList(
        words: List<IWord>, inPosition: Int, caret: Int, node: ASTNode, headRole: String, tailRole: String,
        item: (Int) -> ASTNode
    ): Symbol = commaList(this, punctuationParser, words, inPosition, caret, node, headRole, tailRole, item)

    companion object {
        // The key is looked up through ServiceLocator on every access and is not cached.
        private val categoryTreeKey: CategoryTreeKey
            get() = ServiceLocator.getBean("categoryTreeKey") as CategoryTreeKey

        internal fun commaList(
            parser: BaseParser, punctuationParser: PunctuationParser,
            words: List<IWord>, inPosition: Int, caret: Int, node: ASTNode, headRole: String, tailRole: String,
            item: (Int) -> ASTNode
        ): Symbol {
            val concatSymbol = parser.createConcatenationSymbol(inPosition)
            // The head item is required: it is parsed and added under headRole before any comma is
            // looked for.
            val head = item(inPosition)
            node.addChild(headRole, head)
            concatSymbol.append(inPosition, head) { tailPos ->
                val transitive = parser.createTransitiveSymbol(tailPos)
                // The lambda builds one ", item" step at commaPos, and the transitive symbol
                // repeats that step after the head.
                transitive.appendTransitive(tailPos) { commaPos ->
                    val itemConcat = parser.createConcatenationSymbol(commaPos)
                    val space1 = punctuationParser.ruleOptSpace(words, commaPos, caret)
                    itemConcat.append(commaPos, space1) { p1 ->
                        val comma = parser.createTerminalSymbol(words, p1, ",", caret, "", false)
                        itemConcat.append(p1, comma) { p2 ->
                            val space2 = punctuationParser.ruleOptSpace(words, p2, caret)
                            itemConcat.append(p2, space2) { p3 ->
                                val tail = item(p3)
                                node.addChild(tailRole, tail)
                                itemConcat.appendFinal(tail)
                            }
                        }
                    }
                    // a comma list item that consumed nothing ends the list
                    if (itemConcat.length == 0) itemConcat.accepted = false
                    itemConcat
                }
                concatSymbol.appendFinal(transitive)
            }
            return concatSymbol
        }
    }
}
