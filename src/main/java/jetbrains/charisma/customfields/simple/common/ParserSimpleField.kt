package jetbrains.charisma.customfields.simple.common

import jetbrains.charisma.customfields.complex.common.parser.CategorizedCustomField
import jetbrains.charisma.customfields.persistence.XdCustomFieldPrototype
import jetbrains.charisma.customfields.plugin.CustomFieldType
import jetbrains.charisma.parser.filter.BaseFieldValue
import jetbrains.springframework.configuration.runtime.ServiceLocator
import jetbrains.youtrack.api.context.IContext
import jetbrains.youtrack.api.parser.DateGrouping
import jetbrains.youtrack.api.parser.IFieldValue
import jetbrains.youtrack.commands.impl.executor.FieldValueCommandExecutorFactory
import jetbrains.youtrack.parser.api.PrefixIterableKey

/**
 * Query-language field of a simple custom field: a value in a query is matched as it is stored.
 */
class ParserSimpleField(field: XdCustomFieldPrototype, private val type: SimpleCustomFieldType<*>) : CategorizedCustomField(field) {

    override fun getCustomFieldType(): CustomFieldType<*, *> = type

    override fun findKeyWord(value: Any?, grouping: DateGrouping?): IFieldValue<*> = SimpleFieldValue(value)

    /**
     * A command gives a string field the text typed after it, and a number field (an integer, a float, a date in
     * milliseconds) the one number typed after it, as the field's type reads it.
     */
    override fun getCommandTreeKeys(ctx: IContext): Iterable<PrefixIterableKey<*>> = listOf(ServiceLocator.getBean(when (type.getValueClass()) {
        String::class.java -> "textTreeKey"
        Double::class.javaObjectType -> "floatTreeKey"
        else -> "integerTreeKey"
    }) as PrefixIterableKey<*>)

    class SimpleFieldValue(value: Any?) : BaseFieldValue<Any?>(value, value?.toString().orEmpty(), null), FieldValueCommandExecutorFactory
}
