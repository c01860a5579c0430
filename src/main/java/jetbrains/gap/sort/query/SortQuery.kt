/*
 * Parses a sort query string with the generated SortLexer and SortParser into ordered pairs of
 * field name and direction. The raw string and parse tree are kept alongside. Only parse creates
 * instances, and it throws ParseCancellationException on the first syntax error.
 */
package jetbrains.gap.sort.query

import jetbrains.gap.grammar.SortLexer
import jetbrains.gap.grammar.SortParser
import jetbrains.gap.parser.PreciseBailErrorStrategy
import jetbrains.gap.parser.SLFErrorListener
import jetbrains.gap.parser.logger
import org.antlr.v4.runtime.ANTLRInputStream
import org.antlr.v4.runtime.CommonTokenStream
import java.io.StringReader

class SortQuery private constructor(
        val query: String,
        val tree : SortParser.OrderContext,
        val orderBy: List<Pair<String, SortOrder>>
) {
    companion object {
        val LOG = logger<SortQuery>()

        fun parse(query:String) : SortQuery {
            val lexer = SortLexer(ANTLRInputStream(StringReader(query)))
            // Replacing the default listeners sends lexer and parser error reports to the trace
            // log instead of the console.
            lexer.removeErrorListeners()
            lexer.addErrorListener(SLFErrorListener(LOG))
            val parser = SortParser(CommonTokenStream(lexer))
            parser.removeErrorListeners()
            parser.addErrorListener(SLFErrorListener(LOG))
            // The reported position is the column of the token the parser stopped on, within its
            // line.
            parser.errorHandler = PreciseBailErrorStrategy { parser -> "Cannot parse sort query \"$query\", error at position ${parser.currentToken.charPositionInLine}" }

            val parserOutput = parser.order()
            // Pairs keep query order. Each pair takes the identifier text, and an entry with
            // neither an ASC nor a DESC token maps to DEFAULT.
            val orderBy = parserOutput.orderPairs.map {
                Pair(it.Identifier().text, when {
                    it.ASC() != null -> SortOrder.ASCENDING
                    it.DESC() != null -> SortOrder.DESCENDING
                    else -> SortOrder.DEFAULT
                })
            }
            return SortQuery(query, parserOutput, orderBy)
        }
    }
}
