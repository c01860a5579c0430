/*
 * Exposes SprintsSettings.sprintSyncField as a mutable property object, so callers can read or
 * assign the custom field on any settings instance given as receiver.
 */
package jetbrains.youtrack.agile.restdoc

import jetbrains.charisma.customfields.rest.CustomField
import jetbrains.youtrack.agile.settings.SprintsSettings
import kotlin.jvm.internal.MutablePropertyReference1Impl

// Unbound reference to SprintsSettings::sprintSyncField
internal object AgileRestDocClosure1x3x12 : MutablePropertyReference1Impl(
    SprintsSettings::class.java, "sprintSyncField",
    "getSprintSyncField()Ljetbrains/charisma/customfields/rest/CustomField;", 0
) {
    /**
     * A receiver of any other type makes the cast throw ClassCastException.
     */
    override fun get(receiver: Any?): Any? = (receiver as SprintsSettings).sprintSyncField

    /**
     * Null passes the cast because the target type is CustomField?; any other type throws.
     */
    override fun set(receiver: Any?, value: Any?) {
        (receiver as SprintsSettings).sprintSyncField = value as CustomField?
    }
}
