/*
 * Mutable property reference to XdProject.uuid; the setter casts value to String, so a null or
 * non-String value makes the cast fail.
 */
package jetbrains.jetpass.userManagement.persistence.dnq

import kotlin.jvm.internal.MutablePropertyReference1Impl

internal object XdProjectBeforeFlushClosure2 : MutablePropertyReference1Impl(
        XdProject::class.java, "uuid", "getUuid()Ljava/lang/String;", 0) {
    override fun get(receiver: Any?): Any? = (receiver as XdProject).uuid

    override fun set(receiver: Any?, value: Any?) {
        (receiver as XdProject).uuid = value as String
    }
}
