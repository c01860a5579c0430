/*
 * Renders an event's custom-field values as text and walks the values the event changed, passing
 * each one to a callback with a direction flag. Rendering falls back to the project's null-value
 * text or the lost-change message. Multi-value types merge their sorted removed and added values.
 */
@file:JvmName("CustomFieldCategoryUtilKt")

package jetbrains.youtrack.event.category

import jetbrains.charisma.customfields.persistence.XdAbstractCustomFieldPrototype
import jetbrains.charisma.customfields.persistence.XdCustomFieldPrototype
import jetbrains.charisma.customfields.simple.common.SimpleCustomFieldType
import jetbrains.youtrack.api.customfields.DetalizationLevel
import jetbrains.youtrack.api.events.Event
import jetbrains.youtrack.api.timeTracking.timeTrackingProvider
import jetbrains.youtrack.event.Localization

fun Event.getPresentation(prototype: XdAbstractCustomFieldPrototype?, value: Any?): String {
    val lostChange = Localization.lostChange()
    if (prototype == null) {
        return lostChange
    }
    // The project null text is looked up only for a null value on an XdCustomFieldPrototype;
    // otherwise the lost-change text is used instead.
    val nullValue = if (value == null) {
        (prototype as? XdCustomFieldPrototype)?.getProjectCustomField(project)?.nullValueText
    } else {
        null
    }
    return getPresentation(prototype, value, nullValue ?: lostChange)
}

fun getPresentation(prototype: XdAbstractCustomFieldPrototype, value: Any?, nullValue: String): String {
    // Period fields hold an Int that is converted to a period before rendering, and a null value
    // skips the cast.
    val fieldValue = if (timeTrackingProvider.isPeriodField(prototype.entity) && value != null) {
        timeTrackingProvider.getPeriod(value as Int)
    } else {
        value
    }
    return prototype.type.getValueRenderer(nullValue).render(fieldValue, DetalizationLevel.FULL)
}

fun Event.handleChanges(prototype: XdAbstractCustomFieldPrototype,
                        handler: (targetValue: Any?, changeFlag: Int, isMultiValue: Boolean) -> Unit) {
    val type = prototype.type
    val multiValue = type.isMultiValue
    if (multiValue) {
        val prevIt = type.sortValues(removedLinks).iterator()
        val nextIt = type.sortValues(addedLinks).iterator()
        var prev = prevIt.getNext()
        var next = nextIt.getNext()
        // Merge of two sorted sequences whose flag is the raw compare result: negative for
        // removed, positive for added, and 0 when a value is in both, which advances both sides.
        // For example, removed [a, c] and added [b, c] give a<0, b>0 and c=0.
        while (prev != null && next != null) {
            val comparisonResult = type.compare(prev, next)
            val valueToAdd = when {
                comparisonResult < 0 -> prev.also { prev = prevIt.getNext() }
                comparisonResult > 0 -> next.also { next = nextIt.getNext() }
                else                 -> prev.also {
                    next = nextIt.getNext(); prev = prevIt.getNext()
                }
            }
            handler(valueToAdd, comparisonResult, multiValue)
        }
        // Values left on one side after the other runs out are reported with 1 for added or -1 for
        // removed.
        if (prev == null && next != null)
            handler(next, 1, multiValue).also { nextIt.forEach { handler(it, 1, multiValue) } }
        else if (next == null && prev != null)
            handler(prev, -1, multiValue).also { prevIt.forEach { handler(it, -1, multiValue) } }
    } else if (type is SimpleCustomFieldType<*>) {
        handler(oldPropertyValue, -1, multiValue)
        handler(newPropertyValue, 1, multiValue)
    } else {
        handler(removedLinks.firstOrNull(), -1, multiValue)
        handler(addedLinks.firstOrNull(), 1, multiValue)
    }
}

private fun Iterator<Any?>.getNext(): Any? = if (hasNext()) next() else null
