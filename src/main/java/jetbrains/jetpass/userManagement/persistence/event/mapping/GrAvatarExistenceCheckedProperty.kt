/*
 * A read-only reference to XdGravatar.existenceChecked for the Gravatar mapping. With no setter,
 * get is the only access and returns the flag boxed.
 */
package jetbrains.jetpass.userManagement.persistence.event.mapping

import jetbrains.jetpass.userManagement.persistence.dnq.XdGravatar

import kotlin.jvm.internal.PropertyReference1Impl

internal object GrAvatarExistenceCheckedProperty: PropertyReference1Impl(XdGravatar::class.java, "existenceChecked", "getExistenceChecked()Z", 0) {
    override fun get(receiver: Any?): Any? = (receiver as XdGravatar).existenceChecked
}
