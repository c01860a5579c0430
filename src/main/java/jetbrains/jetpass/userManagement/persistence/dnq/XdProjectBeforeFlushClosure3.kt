/*
 * Mutable property reference to XdProject.name: get returns the project's name and set assigns it
 * after casting both receiver and value.
 */
package jetbrains.jetpass.userManagement.persistence.dnq

import kotlin.jvm.internal.MutablePropertyReference1Impl

internal object XdProjectBeforeFlushClosure3 : MutablePropertyReference1Impl(
        XdProject::class.java, "name", "getName()Ljava/lang/String;", 0) {
    override fun get(receiver: Any?): Any? = (receiver as XdProject).name

    override fun set(receiver: Any?, value: Any?) {
        (receiver as XdProject).name = value as String
    }
}
