/*
 * A single shared mutable property reference to the field property of
 * XdAttributeBasedSwimlaneSettings rather than of XdAgile; both accessors cast the receiver to
 * that settings class, so passing a board itself fails.
 */
package jetbrains.youtrack.agile.persistence.listener

import jetbrains.charisma.customfields.persistence.XdCustomFieldPrototype
import jetbrains.youtrack.agile.persistence.swimlane.XdAttributeBasedSwimlaneSettings

import kotlin.jvm.internal.MutablePropertyReference1Impl

internal object AgileCustomFieldChangeHandlerAssertCanChangeTypeAgileWithSwimlaneClosure : MutablePropertyReference1Impl(XdAttributeBasedSwimlaneSettings::class.java, "field", "getField()Ljetbrains/charisma/customfields/persistence/XdCustomFieldPrototype;", 0) {
    override fun get(receiver: Any?): Any? = (receiver as XdAttributeBasedSwimlaneSettings).field
    /**
     * Null passes the nullable value cast.
     */
    override fun set(receiver: Any?, value: Any?) { (receiver as XdAttributeBasedSwimlaneSettings).field = value as XdCustomFieldPrototype? }
}
