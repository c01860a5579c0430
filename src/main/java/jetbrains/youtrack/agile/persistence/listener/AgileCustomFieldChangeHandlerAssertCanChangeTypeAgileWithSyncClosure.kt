/*
 * A single shared mutable property reference to XdAgile.sprintSyncField, whose get and set cast
 * the untyped receiver to XdAgile and forward to the property.
 */
package jetbrains.youtrack.agile.persistence.listener

import jetbrains.charisma.customfields.persistence.XdCustomFieldPrototype
import jetbrains.youtrack.agile.persistence.XdAgile

import kotlin.jvm.internal.MutablePropertyReference1Impl

internal object AgileCustomFieldChangeHandlerAssertCanChangeTypeAgileWithSyncClosure : MutablePropertyReference1Impl(XdAgile::class.java, "sprintSyncField", "getSprintSyncField()Ljetbrains/charisma/customfields/persistence/XdCustomFieldPrototype;", 0) {
    override fun get(receiver: Any?): Any? = (receiver as XdAgile).sprintSyncField
    /**
     * Null passes the nullable cast; a value of another type throws.
     */
    override fun set(receiver: Any?, value: Any?) { (receiver as XdAgile).sprintSyncField = value as XdCustomFieldPrototype? }
}
