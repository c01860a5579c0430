package jetbrains.charisma.customfields.simple.integer

import jetbrains.charisma.keyword.OpenRangeFieldValue
import jetbrains.charisma.parser.filter.BaseFieldValue
import jetbrains.youtrack.api.parser.IFieldValue
import jetbrains.youtrack.commands.impl.executor.FieldValueCommandExecutorFactory

/**
 * An integer as a value in a query or a command, named by its digits.
 */
class IntegerFieldValue(value: Long, name: String = value.toString(), description: String? = null) :
        BaseFieldValue<Long>(value, name, description), FieldValueCommandExecutorFactory {

    override val fieldValue: Long
        get() = value

    companion object {
        /**
         * The bounds of a range of integers, both inclusive; an open bound ("*") stands for no limit on its side.
         * Null when a bound is neither an integer nor open.
         */
        fun getRange(leftBound: IFieldValue<*>, rightBound: IFieldValue<*>): Pair<Long, Long>? {
            val from = when (leftBound) {
                is IntegerFieldValue -> leftBound.fieldValue
                is OpenRangeFieldValue<*> -> Long.MIN_VALUE
                else -> return null
            }
            val to = when (rightBound) {
                is IntegerFieldValue -> rightBound.fieldValue
                is OpenRangeFieldValue<*> -> Long.MAX_VALUE
                else -> return null
            }
            return from to to
        }
    }
}
