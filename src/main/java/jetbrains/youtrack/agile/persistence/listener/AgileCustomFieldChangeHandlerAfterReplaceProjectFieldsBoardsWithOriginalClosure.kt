/*
 * A single shared mutable property reference to XdAgile.originalEstimation: get and set cast the
 * untyped receiver to XdAgile and forward to the property itself.
 */
package jetbrains.youtrack.agile.persistence.listener

import jetbrains.charisma.customfields.persistence.XdCustomFieldPrototype
import jetbrains.youtrack.agile.persistence.XdAgile

import kotlin.jvm.internal.MutablePropertyReference1Impl

internal object AgileCustomFieldChangeHandlerAfterReplaceProjectFieldsBoardsWithOriginalClosure : MutablePropertyReference1Impl(XdAgile::class.java, "originalEstimation", "getOriginalEstimation()Ljetbrains/charisma/customfields/persistence/XdCustomFieldPrototype;", 0) {
    override fun get(receiver: Any?): Any? = (receiver as XdAgile).originalEstimation
    /**
     * The value cast is nullable, so null can be set, while a value of any other type fails the
     * cast.
     */
    override fun set(receiver: Any?, value: Any?) { (receiver as XdAgile).originalEstimation = value as XdCustomFieldPrototype? }
}
