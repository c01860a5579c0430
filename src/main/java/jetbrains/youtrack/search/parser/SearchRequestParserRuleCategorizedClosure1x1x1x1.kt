/*
 * Builds the value part of a categorized query term, starting from the position after an optional
 * space, and appends it as the final element of concatSymbol. The value is an alternation with
 * three branches. The first branch is handed to another closure class. The other two each begin
 * with a custom symbol that is accepted only when the head's category type is HAS or SEARCH, so at
 * most one of those two can match. Each of those two then parses what follows and records it on
 * astNode.
 */
package jetbrains.youtrack.search.parser

import jetbrains.youtrack.parser.api.IWord
import jetbrains.youtrack.search.ast.Symbol

internal class SearchRequestParserRuleCategorizedClosure1x1x1x1(private val searchParser: SearchRequestParser, private val concatSymbol: Symbol, private val headSymbol: CategoryHeadNode, private val words: List<IWord>, private val caret: Int, private val astNode: CategorizedNode) : (Int) -> Symbol {
    override fun invoke(optSpacePos: Int): Symbol {
        val alternationSymbol = searchParser.createAlternationSymbol(optSpacePos)
        return with(concatSymbol) {
            // The lambda builds the alternation's content from the same position, and the nested
            // alternation it returns is the single alternative appended here.
            alternationSymbol.appendAlternation(optSpacePos) { alternationPos ->
                val nestedAlternationSymbol = searchParser.createAlternationSymbol(alternationPos)
                with(nestedAlternationSymbol) {
                    appendAlternation(alternationPos, SearchRequestParserRuleCategorizedClosure1x1x1x1x1x1x1x1(searchParser, headSymbol, words, caret, astNode))
                    appendAlternation(alternationPos) { nestedAlternationPos ->
                        val nestedConcatSymbol = searchParser.createConcatenationSymbol(nestedAlternationPos)
                        val hasSymbol = searchParser.createCustomSymbol(nestedAlternationPos)
                        // This branch matches only for a HAS head; the continuation closure then
                        // parses what follows it.
                        hasSymbol.accepted = headSymbol.categoryType === CategoryType.HAS
                        nestedConcatSymbol.append(nestedAlternationPos, hasSymbol, SearchRequestParserRuleCategorizedClosure1x1x1x1x1x1x1x2x1(searchParser, words, caret, astNode, nestedConcatSymbol)
                        )
                    }
                    appendAlternation(alternationPos) { nestedAlternationPos ->
                        val nestedConcatSymbol = searchParser.createConcatenationSymbol(nestedAlternationPos)
                        val searchSymbol = searchParser.createCustomSymbol(nestedAlternationPos)
                        searchSymbol.accepted = headSymbol.categoryType === CategoryType.SEARCH
                        // fieldAlias and fields must already be set on the head, because the `!!`
                        // throws NullPointerException if either is null.
                        nestedConcatSymbol.append(nestedAlternationPos, searchSymbol) { searchPos ->
                            val valueEndSymbol = searchParser.categoryParser.ruleNamedAttributeEnd(words,
                                    searchPos,
                                    caret,
                                    searchParser.contextProjects,
                                    headSymbol.fieldAlias!!,
                                    headSymbol.fields!!)
                            // The parsed attribute end is stored as the "valueEnd" child of
                            // astNode and then closes the SEARCH concatenation.
                            astNode.addChild("valueEnd", valueEndSymbol)
                            nestedConcatSymbol.appendFinal(valueEndSymbol)
                        }
                    }
                }
                nestedAlternationSymbol
            }
            appendFinal(alternationSymbol)
        }
    }
}
