package jetbrains.youtrack.imports.runtime.handlers

import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.imports.api.FieldType
import jetbrains.youtrack.imports.api.SimpleFieldValue
import jetbrains.youtrack.scripts.persistent.ScriptOutputPropertyException
import org.graalvm.polyglot.Value

/**
 * Handles a field of plain values of the [type]: a JS null, a number or a string becomes a value;
 * the values kept for the document are the non-null ones.
 */
abstract class SimpleFieldHandler<T>(fieldId: String, val type: FieldType) : CustomFieldHandler<SimpleFieldValue<T>, T>(fieldId) {
    protected var _convertedValues: List<T> = emptyList()

    override val convertedValues: Iterable<T>
        get() = _convertedValues

    abstract fun transformFromNumber(number: Number, path: String): SimpleFieldValue<T>

    abstract fun createNullValue(): SimpleFieldValue<T>

    @Suppress("UNCHECKED_CAST")
    override fun transformFromJsObject(no: Value, path: String): SimpleFieldValue<T> = when {
        no.isNull -> createNullValue()
        no.isNumber -> transformFromNumber(no.`as`(Number::class.java), path)
        no.isString -> type.fieldValueFromString(no.asString(), path) as SimpleFieldValue<T>
        else -> throw ScriptOutputPropertyException(path, "number|string", arrayOf(Number::class.java, String::class.java))
    }

    override fun processValues(values: Iterable<SimpleFieldValue<T>>, project: XdProject) {
        super.processValues(values, project)
        _convertedValues = values.mapNotNull { it.value }
    }
}
