/*
 * Parses a fields query string with the generated ANTLR lexer and parser and converts the parse
 * tree into a FieldNode tree. The lexer and parser both report errors to this class's logger. The
 * parser's error strategy receives a message naming the query and the column of the current token.
 * The query, its parse tree and the root node are kept together in one instance.
 */
package jetbrains.gap.fields.query

import jetbrains.gap.grammar.FieldsLexer
import jetbrains.gap.grammar.FieldsParser
import jetbrains.gap.grammar.FieldsParser.FieldsQueryContext
import jetbrains.gap.parser.PreciseBailErrorStrategy
import jetbrains.gap.parser.SLFErrorListener
import org.antlr.v4.runtime.ANTLRInputStream
import org.antlr.v4.runtime.CommonTokenStream
import org.slf4j.LoggerFactory
import java.io.StringReader

class FieldsQuery private constructor(
    val query: String,
    val tree: FieldsQueryContext,
    val rootNode: FieldNode) {

    companion object {
        val LOG = LoggerFactory.getLogger(FieldsQuery::class.java)

        fun parse(query: String): FieldsQuery {
            val ins = ANTLRInputStream(StringReader(query))
            val lexer = FieldsLexer(ins).apply {
                // Removing the default listeners first stops errors from also being printed to the
                // console.
                removeErrorListeners()
                addErrorListener(SLFErrorListener(LOG))
            }
            val tokenStream = CommonTokenStream(lexer)
            val parser = FieldsParser(tokenStream).apply {
                removeErrorListeners()
                addErrorListener(SLFErrorListener(LOG))
                errorHandler = PreciseBailErrorStrategy { parser ->
                    "Cannot parse fields query \"$query\", error at position " +
                    "${parser.currentToken.charPositionInLine}"
                }
            }

            val tree = parser.fieldsQuery()
            return FieldsQuery(query, tree, toFieldNode(tree))
        }

        private fun toFieldNode(tree: FieldsQueryContext): FieldNode {
            val builder = FieldNodeBuilder(tree).apply {
                // Building starts from the top-level field list, and the builder keeps the whole
                // tree so projection references can be looked up.
                addSubFields(tree.fields().f)
            }
            return builder.build()
        }
    }
}
