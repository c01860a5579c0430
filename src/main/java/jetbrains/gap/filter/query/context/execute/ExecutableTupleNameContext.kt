/*
 * Keeps a registry of tuple executors grouped by case-insensitive tuple name, which is queried for
 * validation, completion and per-tuple contexts. putAll appends to an existing name's list instead
 * of replacing it, so several bundles can add alternatives for one tuple.
 */
package jetbrains.gap.filter.query.context.execute

import jetbrains.gap.filter.query.context.NameOption
import jetbrains.gap.filter.query.context.TupleNameContext

class ExecutableTupleNameContext<R> : TupleNameContext {

    private val tupleExecutors = CaseInsensitiveMap<MutableList<TupleExecutor<R>>>(
            "Sub-queries"
    )

    override fun isValid(name: String): Boolean {
        return tupleExecutors.containsKey(name)
    }

    override fun getNameOptions(prefix: String): Iterable<NameOption> {
        return tupleExecutors.getNameOptions(
                prefix
        )
    }

    override fun getFieldNameContext(tupleName: String): ExecutableTupleContext<R> {
        // An unknown name gets a context with no executors instead of an error.
        val list = tupleExecutors[tupleName] ?: emptyList()
        return ExecutableTupleContext(tupleName, list)
    }

    fun putAll(tupleExecutors: Map<String, List<TupleExecutor<R>>>) {
        for ((key, value) in tupleExecutors){
            var currentCases = this.tupleExecutors[key]
            if (currentCases == null){
                currentCases = ArrayList(value.size)
                this.tupleExecutors.put(key, currentCases)
            }
            currentCases.addAll(value)
        }
    }
}
