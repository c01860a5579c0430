/*
 * Presents the string values stored on issue-based swimlane settings as a mutable collection of
 * SwimlaneValue objects. Each read builds new wrappers from the stored strings. Each change reads
 * the current list, applies the change and writes the whole list of names back, so values with a
 * null name are dropped on any write.
 */
package jetbrains.youtrack.agile.settings

open class SwimlaneValuesCollection(val parent: IssueBasedSwimlaneSettings) : MutableCollection<SwimlaneValue> {
    /**
     * Builds new wrappers on every access, so results reflect the stored strings at the moment of
     * the call.
     */
    private val values: Collection<SwimlaneValue>
        get() = parent.xdEntity.stringValues.map { element -> SwimlaneValue(element, parent) }

    private fun setValues(value: Collection<SwimlaneValue>) {
        parent.xdEntity.stringValues = value.mapNotNull { element -> element.name }
    }

    override fun add(element: SwimlaneValue): Boolean {
        // The element is appended even if an equal value is already present.
        setValues(values + element)
        return true
    }

    override fun addAll(elements: Collection<SwimlaneValue>): Boolean {
        setValues(values + elements)
        return true
    }

    override fun clear() {
        parent.xdEntity.stringValues = emptyList()
    }

    override fun iterator(): MutableIterator<SwimlaneValue> {
        return object : MutableIterator<SwimlaneValue> {
            /**
             * Iterates over a list taken when the iterator is created, so later writes are not
             * seen; removal through the iterator throws.
             */
            val sourceIterator = values.iterator()
            override fun remove() {
                throw UnsupportedOperationException()
            }

            override fun hasNext(): Boolean = sourceIterator.hasNext()
            override fun next(): SwimlaneValue = sourceIterator.next()
        }
    }

    override fun remove(element: SwimlaneValue): Boolean {
        // Subtracting a single element removes only its first occurrence, while removeAll removes
        // every occurrence of each given element.
        setValues(values - element)
        return true
    }

    override fun removeAll(elements: Collection<SwimlaneValue>): Boolean {
        setValues(values - elements)
        return true
    }

    override fun retainAll(elements: Collection<SwimlaneValue>): Boolean {
        setValues(values.filter { elements.contains(it) })
        return true
    }

    override val size: Int
        get() = values.size
    override fun contains(element: SwimlaneValue): Boolean = values.contains(element)
    override fun containsAll(elements: Collection<SwimlaneValue>): Boolean = values.containsAll(elements)
    override fun isEmpty(): Boolean = values.isEmpty()
}
