/*
 * Exposes a user's visibleName as a hand-built mutable property reference, so generic code can
 * read and write it through get and set.
 */
package jetbrains.jetpass.dao.dnq.query.executorBundle

import jetbrains.jetpass.userManagement.persistence.dnq.XdBaseUser
import kotlin.jvm.internal.MutablePropertyReference1Impl

object UserFieldExecutorBundleClosure6 : MutablePropertyReference1Impl(XdBaseUser::class.java, "visibleName", "getVisibleName()Ljava/lang/String;", 0) {

    override fun get(receiver: Any?): Any? = (receiver as XdBaseUser).visibleName

    /**
     * Both casts throw unless the receiver is an XdBaseUser and the value is a non-null String.
     */
    override fun set(receiver: Any?, value: Any?) {
        (receiver as XdBaseUser).visibleName = value as String
    }
}
