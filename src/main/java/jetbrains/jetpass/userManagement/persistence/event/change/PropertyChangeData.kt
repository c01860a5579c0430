/*
 * Records a change to a property as an old value and a new value. Both values are cast to
 * Serializable at construction so the record can be serialized. When the property is hidden from
 * the log, printing masks both values. Erasing rebuilds the record with each non-null value passed
 * through the given function. Merging keeps this record.
 */
package jetbrains.jetpass.userManagement.persistence.event.change

import java.io.Serializable
import jetbrains.jetpass.userManagement.persistence.dnq.event.XdSerializedFieldChange

class PropertyChangeData(
    fieldName: String,
    fieldType: String?,
    oldValue: Comparable<*>?,
    newValue: Comparable<*>?,
    private val isHiddenFromLog: Boolean
) : FieldChangeData(fieldName, fieldType) {

    companion object {
        private const val serialVersionUID = 42L
    }

    /**
     * The cast throws ClassCastException for a non-null Comparable that is not Serializable.
     */
    val oldValue: Serializable? = oldValue as Serializable?

    val newValue: Serializable? = newValue as Serializable?

    override val mergeID: String
        get() = fieldName

    /**
     * Returning this means any other change that shares the mergeID is discarded.
     */
    override fun merge(that: FieldChangeData) = this

    override fun createFieldChange() = XdSerializedFieldChange.new(this)

    override fun <A : Appendable> print(appendable: A, indent: Int): A {
        return super.print(appendable, indent).apply {
            // For example, "secretpassword" (14 characters) prints as "***word" and "abc" as
            // "***", while a null value prints as null.
            val (old, new) = if (isHiddenFromLog) {
                oldValue?.hideFromLog() to newValue?.hideFromLog()
            } else {
                oldValue to newValue
            }
            append("$old -> $new")
        }
    }

    // Masks the value, keeping only the last four characters of values longer than eight characters
    private fun Serializable.hideFromLog(): String {
        val string = toString()
        return if (string.length > 8) {
            "***" + string.substring(string.length - 4)
        } else {
            "***"
        }
    }

    override fun erase(eraseValue: (Comparable<*>) -> Comparable<*>): PropertyChangeData {
        return PropertyChangeData(
            fieldName,
            fieldType,
            (oldValue as Comparable<*>?)?.let(eraseValue),
            (newValue as Comparable<*>?)?.let(eraseValue),
            isHiddenFromLog
        )
    }
}
