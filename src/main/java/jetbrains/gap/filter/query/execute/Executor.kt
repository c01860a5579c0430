/*
 * Turns a parsed filter query tree into a value of type T by walking it as an ANTLR visitor, while
 * subclasses supply the not, and, or, field, hash, text and tuple builders. execute first runs a
 * separate validity pass over the tree and visits it only if that pass succeeds. Within one
 * operand expression, field, tuple and hash operands go into a map keyed by lowercase group name,
 * and values that share a group are combined with or. The groups, the joined free text and each
 * phrase are then all combined with and.
 */
package jetbrains.gap.filter.query.execute

import jetbrains.gap.filter.query.FilterQuery
import jetbrains.gap.filter.query.context.execute.UnknownTupleException
import jetbrains.gap.filter.query.context.execute.UnknownTupleFieldsCombinationException
import jetbrains.gap.grammar.FilterBaseVisitor
import jetbrains.gap.grammar.FilterParser
import org.antlr.v4.runtime.ParserRuleContext
import org.antlr.v4.runtime.tree.ErrorNode
import org.antlr.v4.runtime.tree.RuleNode

abstract class Executor<T> : FilterBaseVisitor<T>() {
    companion object {
        val FLAG_FIELD_NAME = "is"
        val HASH_FIELD_NAME = "#"
    }

    override fun visitFilter(ctx: FilterParser.FilterContext): T {
        return ctx.expr().accept(this)
    }

    override fun visitNotExpression(ctx: FilterParser.NotExpressionContext): T {
        return not(ctx.expr().accept(this))
    }

    override fun visitAndExpression(ctx: FilterParser.AndExpressionContext): T {
        return and(ctx.expr(0).accept(this), ctx.expr(1).accept(this))
    }

    override fun visitOrExpression(ctx: FilterParser.OrExpressionContext): T {
        return or(ctx.expr(0).accept(this), ctx.expr(1).accept(this))
    }

    override fun visitParenExpression(ctx: FilterParser.ParenExpressionContext): T {
        return ctx.expr().accept(this)
    }

    override fun visitOperandExpression(ctx: FilterParser.OperandExpressionContext): T {
        // mutableMapOf keeps insertion order, so groups are and-ed in the order they first appear.
        val fieldValues = mutableMapOf<String, T>()
        val texts = mutableListOf<String>()
        val phrases = mutableListOf<String>()

        for (operand in ctx.operands) {
            when (operand) {
                is FilterParser.FieldOperandContext -> field(fieldValues, operand)
                is FilterParser.TupleOperandContext -> tuple(fieldValues, operand)
                is FilterParser.HashOperandContext -> hashValue(fieldValues, operand)
                is FilterParser.PhraseOperandContext -> phrases.add(operand.phrase().value)
                is FilterParser.TextOperandContext -> texts.add(operand.text().value)
                else -> throw UnknownOperandTypeException(operand)
            }
        }

        val results = ArrayList<T>(3)
        if (fieldValues.isNotEmpty()) {
            // Example: state:open state:closed tag:x gives groups state and tag, yielding
            // and(or(field state=open, field state=closed), field tag=x).
            results.add(fieldValues.values.reduce { a, b -> and(a, b) })
        }
        if (texts.isNotEmpty()) {
            // All bare words become one non-phrase text query, so foo bar becomes text("foo bar",
            // false).
            results.add(text(value = texts.joinToString(" "), phrase = false))
        }
        if (phrases.isNotEmpty()) {
            // Unlike bare words, each phrase becomes its own text query, and all of them must
            // match.
            results.add(phrases.map { text(value = it, phrase = true) }.reduce { a, b -> and(a, b) })
        }
        // Thrown when none of the three collections received anything, for example when a field
        // operand lists no values.
        if (results.isEmpty()) {
            throw EmptyOperandExpressionException(ctx)
        }
        return results.reduce { a, b -> and(a, b) }
    }

    private fun tuple(fieldValues: MutableMap<String, T>, ctx: FilterParser.TupleOperandContext) {
        val name = ctx.tuple().tupleName.value
        if (!ctx.tuple().tupleName.valid) {
            throw UnknownTupleException(name)
        }
        // A missing name or value becomes an empty string, so the pairs can still be reported in
        // the exception below.
        val fields = ctx.tuple().fields.map { (it.fieldName()?.value ?: "") to (it.fieldValue()?.value ?: "") }
        // A single field whose name is missing or not marked valid rejects the whole tuple.
        if (ctx.tuple().fields.any { !(it.fieldName()?.valid ?: false) }) {
            throw UnknownTupleFieldsCombinationException(name, fields)
        }
        // By default every tuple with the same name shares one group, so repeated tuples of one
        // name are or-ed.
        or(fieldValues, group(name, fields), tuple(name, fields))
    }

    private fun field(fieldValues: MutableMap<String, T>, ctx: FilterParser.FieldOperandContext) {
        val name = ctx.field().fieldName().value
        for (valContext in ctx.field().values) {
            when (valContext) {
                is FilterParser.SingleValueContext -> {
                    val value = valContext.fieldValue().value
                    // Each listed value of a field is or-ed into that field's group, or into its
                    // own group for flag and hash fields.
                    or(fieldValues, group(name, value), field(name, value))
                }
                is FilterParser.RangeValueContext -> {
                    val lower = valContext.rangeLeft.value
                    val upper = valContext.rangeRight.value
                    // A range is stored under the group of its lower bound and built by range.
                    or(fieldValues, group(name, lower, upper), range(name, lower, upper))
                }
                else -> throw UnknownFieldValueTypeException(valContext)
            }
        }
    }

    private fun hashValue(fieldValues: MutableMap<String, T>, ctx: FilterParser.HashOperandContext) {
        val value = ctx.hashValue().fieldValue().value
        // Each hash value gets its own group, so two hash operands are and-ed rather than or-ed.
        or(fieldValues, group(HASH_FIELD_NAME, value), hashValue(value))
    }

    private fun or(fieldValues: MutableMap<String, T>, group: String, t: T) {
        val n = group.toLowerCase()
        // The key is lowercased, so State:a and state:b share a group, and the first value for a
        // group is stored unchanged.
        fieldValues[n] = if (fieldValues.containsKey(n)) or(fieldValues[n]!!, t) else t
    }

    /**
     * Example: is:open is:closed gives groups is:open and is:closed, so both must hold, while
     * state:open state:closed share the group state.
     */
    protected open fun group(fieldName: String, fieldValue: String): String {
        // Flag and hash fields are grouped per value, other fields per name
        return if (FLAG_FIELD_NAME.equals(fieldName, true) || HASH_FIELD_NAME.equals(fieldName, true)) "$fieldName:$fieldValue" else fieldName
    }

    /**
     * Groups a range the same way as a single value equal to its lower bound.
     */
    protected open fun group(fieldName: String, from: String, to: String): String {
        return group(fieldName, from)
    }

    protected open fun group(tupleName: String, fields: List<Pair<String, String>>): String {
        return tupleName
    }

    protected abstract fun not(operand: T): T
    protected abstract fun and(left: T, right: T): T
    protected abstract fun or(left: T, right: T): T
    protected abstract fun field(name: String, value: String): T
    protected abstract fun hashValue(value: String): T
    /**
     * The default builds only from the two bound values, or-ing field(name, from) with field(name,
     * to), and subclasses may override it.
     */
    protected open fun range(name: String, from: String, to: String) = or(field(name, from), field(name, to))
    protected abstract fun text(value: String, phrase: Boolean): T
    protected abstract fun tuple(name: String, fields: List<Pair<String, String>>): T

    @Throws(ExecutionException::class)
    fun execute(filterQuery: FilterQuery): T {
        // Validation is a full tree walk of its own that runs before the execution walk.
        return if (isValidForExecution(filterQuery)) {
            filterQuery.tree.accept(this)
        } else {
            throw InvalidQueryException(filterQuery.tree)
        }
    }

    protected open fun isValidForExecution(filterQuery: FilterQuery): Boolean {
        return filterQuery.tree.accept(object : FilterBaseVisitor<Boolean>() {
            // Results are combined with and, starting from true, and shouldVisitNextChild stops at
            // siblings once one child has failed.
            override fun aggregateResult(aggregate: Boolean, nextResult: Boolean) = aggregate && nextResult
            override fun defaultResult() = true
            override fun shouldVisitNextChild(node: RuleNode, currentResult: Boolean) = currentResult
            // A rule context that recorded a recognition exception counts as invalid even when no
            // error node lies below it.
            override fun visitChildren(node: RuleNode) = (node as? ParserRuleContext)?.exception == null && super.visitChildren(node)
            override fun visitErrorNode(node: ErrorNode) = false
        })
    }
}
