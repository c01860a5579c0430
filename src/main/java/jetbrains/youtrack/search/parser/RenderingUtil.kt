/*
 * Turns a parsed search request tree back into query text, working top down. An or-expression
 * joins its and-expressions with the localized "or" word. Each and-expression joins its operands
 * with the localized "and" word. An operand is either a term or a parenthesized or-expression,
 * which recurses. Terms print their items one by one, and values that need it are wrapped in
 * braces. One shared join helper writes separators only between elements that produced output.
 */
package jetbrains.youtrack.search.parser

import java.util.Locale

import jetbrains.youtrack.core.l10n.localizer
import jetbrains.youtrack.persistent.XdApplicationMetaData
import jetbrains.youtrack.search.ast.ASTNode

import kotlin.jvm.JvmStatic

class RenderingUtil {
    companion object {

        @JvmStatic
        fun print(node: SearchRequestNode?): String? {
            // A null node yields null; otherwise the application locale from XdApplicationMetaData
            // is used.
            return node?.let { print(it, XdApplicationMetaData.getLocale()) }
        }

        fun print(node: SearchRequestNode, locale: Locale): String {
            val builder = StringBuilder()
            // The first child of body is the top-level or-expression; first() throws if body has
            // none.
            printOrExpression(node[body].first(), builder, locale)
            return builder.toString()
        }

        private fun printOrExpression(node: ASTNode, builder: StringBuilder, locale: Locale) {
            val subExpressions = node.children1(AndExpressionNode)
            // Separators are a space, the localized "or" word and a space, giving output such as
            // "a or b".
            subExpressions.join(
                builder,
                { printAndExpression(it, this, locale) },
                " ",
                localizer.getMsgInLocale("parser.punctuation.or", locale),
                " "
            )
        }

        internal fun printAndExpression(node: ASTNode, builder: StringBuilder, locale: Locale) {
            val terms = node.children1(AndOperandNode)
            terms.join(builder,
                { printAndOperand(it, this, locale) },
                " ",
                localizer.getMsgInLocale("parser.punctuation.and", locale),
                " ")
        }

        internal fun printAndOperand(node: AndOperandNode, builder: StringBuilder, locale: Locale) {
            // An operand without a term is taken to hold a bracketed or-expression, which is
            // printed inside "(" and ")".
            val maybeTerm = node[term].firstOrNull()
            if (maybeTerm != null) {
                printTerm(maybeTerm, builder, locale)
            } else {
                builder.append("(")
                printOrExpression(node[orExpression].first(), builder, locale)
                builder.append(")")
            }
        }

        private fun printTerm(node: TermNode, builder: StringBuilder, locale: Locale) {
            // Items that have a space child are dropped, so only one space from join separates the
            // remaining items.
            val items = node[item].filter { !it[space].any() }
            // Each item wraps one concrete node, and its first child is dispatched by type in
            // printItem.
            items.join(builder, { printItem(it.children<ASTNode>().first(), this, locale) }, " ")
        }

        internal fun printItem(node: ASTNode?, builder: StringBuilder, locale: Locale) {
            // A node type not matched below appends nothing, so join adds no separator after it.
            when (node) {
                is QuotedTextNode -> {
                    builder.append(node.quoteChar)
                        .append(node.queryWord)
                        .append(node.quoteChar)
                }
                is NegativeTextNode -> {
                    builder.append("-")
                    // Negation recurses on the quoted text, e.g. -"foo bar".
                    printItem(node[negativeQuotedText].first(), builder, locale)
                }
                is PositiveAloneValueNode -> {
                    builder.append("#")
                    // For example a value Open prints as #Open, or as #{In Progress} when the
                    // value needs braces.
                    node[positiveAloneValue][aloneValue].first().let { print(it, builder) }
                }
                is NegativeAloneValueNode -> {
                    builder.append("-")
                    node[negativeAloneValue][aloneValue].first().let { print(it, builder) }
                }
                is CategorizedNode -> {
                    // Output is the alias, ": ", then the sort, has and value lists, each joined
                    // with ", ", e.g. "State: Open, Fixed".
                    builder.append(node[categorizedHead].first().fieldAlias)
                        .append(":")
                        .append(" ")
                    (node[sortEnd][sortEndHead] + node[sortEnd][sortEndTail]).join(
                        builder,
                        { print(it, this, locale) },
                        ",",
                        " "
                    )
                    (node[hasEnd][endHead] + node[hasEnd][endTail]).join(
                        builder,
                        { print(it, this) },
                        ",",
                        " "
                    )
                    (node[valueEnd][head] + node[valueEnd][tail]).join(
                        builder,
                        { print(it, this) },
                        ",",
                        " "
                    )
                }
                is IssueNode -> {
                    // The issue value goes through the same brace rule as other values.
                    print(node[issueValue].first(), builder)
                }
                is TextNode -> {
                    builder.append(node.queryWord)
                }
            }
        }

        /**
         * Convenience overload that uses the application locale.
         */
        fun printItem(node: ASTNode?, builder: StringBuilder) {
            printItem(node, builder, XdApplicationMetaData.getLocale())
        }

        private fun print(node: ValueNode, builder: StringBuilder) {
            // Braces wrap complex identifiers, e.g. "In Progress" becomes "{In Progress}". A null
            // or empty identifier writes nothing and gets no braces.
            val isValueComplex = isComplexIdentifier(node.identifier)
            if (isValueComplex) {
                builder.append("{")
            }
            if (!node.identifier.isNullOrEmpty()) {
                builder.append(node.identifier)
            }
            if (isValueComplex) {
                builder.append("}")
            }
        }

        internal fun print(node: SortPairNode, builder: StringBuilder, locale: Locale) {
            node[sortValue].first().let { print(it, builder) }
            // The direction is optional; without it only the value is printed, e.g. "votes". An
            // asc flag of false appends the localized "desc" word.
            val maybeDirection = node[d].firstOrNull()
            maybeDirection?.let {
                builder.append(" ").append(
                    if (it.asc)
                        localizer.getMsgInLocale("predefinedParser.asc", locale)
                    else
                        localizer.getMsgInLocale("predefinedParser.desc", locale)
                )
            }
        }

        private fun print(node: HasFieldNode, builder: StringBuilder) {
            // A pos of false marks negation and adds a leading "-".
            if (!node.pos) {
                builder.append("-")
            }
            node[hasValue].first().let { print(it, builder) }
        }

        private fun print(node: CategoryValueNode, builder: StringBuilder) {
            if (!node.pos) {
                builder.append("-")
            }
            node[leftValue][categoryValue].first().let { value -> print(value, builder) }
            // The right bound of a range is optional; when present the output looks like "1 .. 5".
            val rangeRightValue = node[rangeEnd][rightValue][categoryValue].firstOrNull()
            rangeRightValue?.let { value -> builder.append(" ").append("..").append(" "); print(value, builder) }
        }

        private fun <T> Sequence<T>.join(
            builder: StringBuilder,
            appendElement: StringBuilder.(T) -> Unit,
            vararg separators: String
        ) {
            // position holds the builder length from before the previous element, so separators go
            // in only if that element appended text. Trace with "x", "", "y" and ", ": the output
            // is "x, " after the empty element, and no separator is added before y because the
            // empty element wrote nothing. The result is "x, y", and the first element never gets
            // a leading separator.
            var position = builder.length
            this.forEach {
                if (position < builder.length) {
                    separators.forEach { separator -> builder.append(separator) }
                }
                position = builder.length
                builder.appendElement(it)
            }
        }

        /**
         * True when the value needs braces, meaning it contains a space or a parenthesis anywhere
         * or starts with - { " , . : or #. For example "-1" is true and "a-b" is false.
         */
        fun isComplexIdentifier(identifier: String?): Boolean {
            return when {
                identifier.isNullOrEmpty() -> false
                identifier.contains(' ') -> true
                identifier.contains(')') -> true
                identifier.contains('(') -> true
                else -> identifier[0].let { firstChar ->
                    firstChar == '-' || firstChar == '{' || firstChar == '"' || firstChar == ',' ||
                            firstChar == '.' || firstChar == ':' || firstChar == '#'
                }
            }
        }
    }
}
