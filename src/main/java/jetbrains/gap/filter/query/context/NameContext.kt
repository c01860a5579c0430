/*
 * Validates names and offers completion options for a typed prefix. DUMMY accepts every name and
 * suggests nothing, for callers that have no real context.
 */
package jetbrains.gap.filter.query.context

/**
 * Only for giving name suggestions to user.
 */
public interface NameContext {
    public fun isValid(name: String): Boolean
    public fun getNameOptions(prefix: String): Iterable<NameOption>

    public companion object {
        public val DUMMY: NameContext = object : NameContext {
            override fun isValid(name: String): Boolean = true
            override fun getNameOptions(prefix: String): Iterable<NameOption> = emptyList()
           }
    }

}
