package jetbrains.charisma.customfields.simple.common

import jetbrains.charisma.customfields.persistence.XdCustomFieldPrototype
import jetbrains.charisma.customfields.plugin.CustomFieldType
import jetbrains.youtrack.core.persistent.issue.XdIssue
import kotlinx.dnq.query.asSequence

/**
 * Changes the type of a custom field from [from] to [to], converting each issue's value with
 * [getNewValue].
 */
abstract class SimpleTypeConverter {
    lateinit var from: CustomFieldType<*, *>
    lateinit var to: CustomFieldType<*, *>
    var name: String = ""

    /**
     * The converter's name as shown to users.
     */
    var localizedNameGetter: () -> String = { name }

    /**
     * The value in the target type for a value of the source type; null drops it.
     */
    protected abstract fun getNewValue(value: Any): Any?

    protected open fun assertCanConvert(prototype: XdCustomFieldPrototype) {
        if (prototype.typeName != from.name) {
            throw IllegalArgumentException("Field '${prototype.name}' is not of type '${from.name}'")
        }
    }

    /**
     * Reads every value in the old type, switches the prototype to the new type and writes the
     * converted values.
     */
    protected open fun unsafeConvert(prototype: XdCustomFieldPrototype): XdCustomFieldPrototype {
        val converted = ArrayList<Pair<XdIssue, Any?>>()
        prototype.instances.asSequence().map { it.project }.forEach { project ->
            project.issues.asSequence().forEach { issue ->
                val old = from.getValue(issue, prototype)
                if (old != null) {
                    converted.add(issue to getNewValue(old))
                    from.setValueUnsafe(issue, prototype, null)
                }
            }
        }
        from.onPrototypeRemoved(prototype)
        prototype.typeName = to.name
        to.onPrototypeCreated(prototype)
        converted.forEach { (issue, value) -> to.setValueUnsafe(issue, prototype, value) }
        return prototype
    }

    fun convert(prototype: XdCustomFieldPrototype): XdCustomFieldPrototype {
        assertCanConvert(prototype)
        return unsafeConvert(prototype)
    }
}
