/*
 * Base class that subclasses fill through the protected add methods with sorts, field name lists,
 * hash values and executors for result type R. Each collection is public, so other code reads it
 * once filled. fieldExecutors has the shape that ExecutableFieldNameContext.putAll takes.
 */
package jetbrains.gap.filter.query.context.execute

public abstract class ExecutableContextBundle<R> {
    /**
     * Keyed by exact field name, so a second addSort for the same name replaces the first.
     */
    public val sorts: HashMap<String, Sort<R>> = HashMap()
    public val primaryFields: ArrayList<String> = ArrayList(2)
    public val identityFields: ArrayList<String> = ArrayList(2)
    public val rangeFields: ArrayList<String> = ArrayList(2)
    public val hashValues: ArrayList<FieldExecutor<*, R>> = ArrayList(2)
    /**
     * Insertion-ordered, so names come out in the order they were first added, and one name may
     * collect several executors.
     */
    public val fieldExecutors: LinkedHashMap<String, MutableList<FieldExecutor<*, R>>> = LinkedHashMap()
    public val tupleExecutors: LinkedHashMap<String, MutableList<TupleExecutor<R>>> = LinkedHashMap()

    protected fun addSort(fieldName: String, orderBy: Sort<R>) {
        sorts[fieldName] = orderBy
    }

    protected fun addPrimaryField(fieldName: String) {
        primaryFields += fieldName
    }

    protected fun addIdentityField(fieldName: String) {
        identityFields += fieldName
    }

    protected fun addFieldExecutor(fieldName: String, fieldExecutor: FieldExecutor<*, R>) {
        fieldExecutors.putLazy(fieldName, fieldExecutor)
    }

    protected fun addTupleExecutor(tupleName: String, tupleExecutor: TupleExecutor<R>) {
        tupleExecutors.putLazy(tupleName, tupleExecutor)
    }

    protected fun addHashValue(hashValue: FieldExecutor<*, R>) {
        hashValues += hashValue
    }

    // Appends the value to the key's list, creating the list on first use.
    private fun <K, V> MutableMap<K, MutableList<V>>.putLazy(key: K, value: V) {
        getOrPut(key, { ArrayList(2) }).add(value)
    }
}
