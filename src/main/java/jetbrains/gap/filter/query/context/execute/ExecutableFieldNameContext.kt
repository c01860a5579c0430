/*
 * Offers field names for validation and completion from executors grouped by field name. Each
 * field gets its own value context, built with the union function given here, which collects that
 * field's executors. Names match regardless of case, and an unknown field gets the shared DUMMY
 * value context.
 */
package jetbrains.gap.filter.query.context.execute

import jetbrains.gap.filter.query.context.FieldNameContext
import jetbrains.gap.filter.query.context.NameOption

public class ExecutableFieldNameContext<R>(private val union: (R, R) -> R) : FieldNameContext {
    private val valueContexts: CaseInsensitiveMap<ExecutableFieldValueContext<R>> = CaseInsensitiveMap("Fields")
    override fun isValid(name: String): Boolean = valueContexts.containsKey(name)
    override fun getNameOptions(prefix: String): Iterable<NameOption> =
            valueContexts.getNameOptions(prefix)

    override fun getFieldValueContext(fieldName: String): ExecutableFieldValueContext<R> =
            valueContexts[fieldName] ?: ExecutableFieldValueContext.DUMMY as ExecutableFieldValueContext<R>

    public fun putAll(fieldExecutors: Map<String, List<FieldExecutor<*, R>>>) {
        for ((key, value) in fieldExecutors) {
            // Because lookup ignores case, keys "Name" and "name" feed one value context. The
            // hidden flag is set only from the executors of whichever key created the entry.
            var valueContext = valueContexts[key]
            if (valueContext == null) {
                valueContext = ExecutableFieldValueContext(union)
                // A field is hidden from completion only when all its executors are hidden.
                valueContexts.put(key, valueContext, value.all { it.hidden })
            }
            valueContext.addAll(value)
        }
    }
}
