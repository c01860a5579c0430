/*
 * Gives a mutable property reference to XdProject.uuid; get and set cast the untyped receiver to
 * XdProject before reading or writing the field.
 */
package jetbrains.jetpass.userManagement.persistence.dnq

import kotlin.jvm.internal.MutablePropertyReference1Impl

internal object XdProjectBeforeFlushClosure : MutablePropertyReference1Impl(
        XdProject::class.java, "uuid", "getUuid()Ljava/lang/String;", 0) {
    override fun get(receiver: Any?): Any? = (receiver as XdProject).uuid

    override fun set(receiver: Any?, value: Any?) {
        (receiver as XdProject).uuid = value as String
    }
}
