/*
 * Mutable reference to the name of an XdProject, not of a group: get reads it and set writes a
 * String.
 */
package jetbrains.jetpass.userManagement.persistence.dnq

import kotlin.jvm.internal.MutablePropertyReference1Impl

internal object XdBaseUserGroupCheckIfNameOccupiedClosure : MutablePropertyReference1Impl(XdProject::class.java, "name", "getName()Ljava/lang/String;", 0) {
    override fun get(receiver: Any?): Any? {
        return (receiver as XdProject).name
    }

    /**
     * A null value fails the non-null String cast.
     */
    override fun set(receiver: Any?, value: Any?) {
        (receiver as XdProject).name = value as String
    }
}
