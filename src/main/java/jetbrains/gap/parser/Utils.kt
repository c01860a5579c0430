/*
 * Parse-tree helpers: a recursive debug printer, lookup of a field's named projection, and a
 * logger factory keyed by class.
 */
package jetbrains.gap.parser

import jetbrains.gap.grammar.FieldsParser
import org.antlr.v4.runtime.ParserRuleContext
import org.antlr.v4.runtime.misc.ParseCancellationException
import org.antlr.v4.runtime.tree.ParseTree
import org.antlr.v4.runtime.tree.TerminalNode
import org.slf4j.LoggerFactory

internal fun ParseTree.dump(indent: Int = 0, print : (String) -> Unit): Unit {
    // Each node prints on one line, indented two spaces per depth level, with its text, class name
    // and character index range. A context with no start or stop token shows null in the range.
    print("  ".repeat(indent) + "[" + text + "] " + javaClass.simpleName + " [" + when (this) {
        is TerminalNode -> "${symbol.startIndex}..${symbol.stopIndex}"
        is ParserRuleContext -> "${start?.startIndex}..${stop?.stopIndex}"
        else -> ""
    } + "]")
    // Children are printed depth-first, in order, directly after their parent.
    for (i in 0 until childCount) {
        getChild(i).dump(indent + 1, print)
    }
}

internal fun FieldsParser.ProjectionsContext.findOfNull(field: FieldsParser.FieldContext): FieldsParser.ProjectionContext? {
    // A field without a projection reference yields a null name, which matches no projection with
    // a non-null name.
    val refName = field.projectionRef()?.name?.text
    return p.firstOrNull { refName == it.name.text }
}

/**
 * Same lookup as findOfNull, but a missing projection aborts parsing with the unresolved reference
 * name.
 */
internal fun FieldsParser.ProjectionsContext.find(field: FieldsParser.FieldContext): FieldsParser.ProjectionContext {
    findOfNull(field)?.let { return it }
    val refName = field.projectionRef()?.name?.text
    throw ParseCancellationException("Unknown field projection reference: $refName")
}

internal inline fun <reified T : Any> logger() = LoggerFactory.getLogger(T::class.java)
