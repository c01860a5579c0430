package jetbrains.gap.filter.query.context.execute

/**
 * The executors of one field: a value runs every executor whose pattern matches it, and their
 * results are joined with union; null when none matches.
 */
open class ExecutableFieldValueContext<R>(private val union: (R, R) -> R) : FieldValueContext<R>() {
    private val executors = ArrayList<FieldExecutor<*, R>>(2)

    override fun addAll(fieldExecutors: Iterable<FieldExecutor<*, R>>) {
        super.addAll(fieldExecutors)
        executors.addAll(fieldExecutors)
    }

    open fun execute(value: String): R? {
        var result: R? = null
        for (executor in executors) {
            val r = executeOne(executor, value) ?: continue
            result = result?.let { union(it, r) } ?: r
        }
        return result
    }

    private fun <T> executeOne(executor: FieldExecutor<T, R>, value: String): R? {
        val matcher = executor.pattern.matcher(value)
        return if (matcher.matches) executor.execute(matcher.value) else null
    }

    companion object {
        // Accepts any name and selects nothing.
        val DUMMY: ExecutableFieldValueContext<Any> = object : ExecutableFieldValueContext<Any>({ a, _ -> a }) {
            override fun isValid(name: String) = true
            override fun execute(value: String): Any? = null
        }
    }
}
