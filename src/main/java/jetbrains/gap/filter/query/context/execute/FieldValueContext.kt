/*
 * Checks field names against a mutable list of value patterns and offers completions from them: a
 * name is valid when any pattern matches it, and the suggestions from all patterns are joined in
 * list order. addAll appends the executors' patterns, so later checks and suggestions also see
 * those patterns.
 */
package jetbrains.gap.filter.query.context.execute

import jetbrains.gap.filter.query.context.NameContext
import jetbrains.gap.filter.query.context.NameOption

open class FieldValueContext<R>(patterns: Iterable<ValuePattern<*>>) : NameContext {
    constructor(): this(arrayListOf<ValuePattern<*>>())

    private var patterns = patterns.toMutableList()

    override fun isValid(name: String): Boolean = patterns.any {
        p -> p.matcher(name).matches
    }

    override fun getNameOptions(prefix: String): Iterable<NameOption> = patterns.fold(emptySequence<NameOption>()) {
        acc, p -> acc + p.suggest(prefix).asSequence()
    }.asIterable()

    open fun addAll(fieldExecutors: Iterable<FieldExecutor<*, R>>) {
        patterns.addAll(fieldExecutors.asSequence().map { e -> e.pattern })
    }

    companion object {
        // Accepts any name.
        val DUMMY: FieldValueContext<Any> = object: FieldValueContext<Any>(emptyList()) {
            // Only validity is overridden, so with no patterns getNameOptions still yields
            // nothing.
            override fun isValid(name: String) = true
        }
    }
}
