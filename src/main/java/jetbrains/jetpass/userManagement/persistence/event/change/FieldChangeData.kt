/*
 * Base type for serializable field changes: subclasses give a merge key, a pairwise merge,
 * persistence through createFieldChange and an erased copy.
 */
package jetbrains.jetpass.userManagement.persistence.event.change

import jetbrains.jetpass.userManagement.persistence.dnq.event.XdFieldChange
import java.io.Serializable

abstract class FieldChangeData(val fieldName: String,
                               val fieldType: String?) : Serializable {

    abstract val mergeID: String
    abstract fun merge(that: FieldChangeData): FieldChangeData
    abstract fun createFieldChange(): XdFieldChange

    companion object {
        private val serialVersionUID: Long = 42

        // Groups the changes by merge id and merges every group into a single change.
        @JvmStatic
        fun mergeRecursively(first: Sequence<FieldChangeData>, second: Sequence<FieldChangeData>): List<FieldChangeData> {
            // With three changes x, y, z sharing one key, the result is x.merge(y).merge(z);
            // groups come out in the order their key first appears.
            return (first + second).groupBy { it.mergeID }.values.map { it.reduce { a, b -> a.merge(b) } }
        }
    }

    override fun toString(): String {
        return print(StringBuilder(), 0).toString()
    }

    /**
     * Writes only the "fieldName[fieldType]: " prefix; toString calls this with indent 0.
     */
    open fun <A : Appendable> print(appendable: A, indent: Int): A {
        val offset = "\t".repeat(indent)
        appendable.append("$offset$fieldName[$fieldType]: ")
        return appendable
    }

    /**
     * Returns a copy whose values have been passed through eraseValue.
     */
    abstract fun erase(eraseValue: (Comparable<*>) -> Comparable<*>): FieldChangeData
}
