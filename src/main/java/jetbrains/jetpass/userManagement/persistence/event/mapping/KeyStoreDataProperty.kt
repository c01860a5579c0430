/*
 * Lets the key store mapping read and write XdKeyStore.data, which is typed as a String, through
 * untyped get and set calls.
 */
package jetbrains.jetpass.userManagement.persistence.event.mapping

import jetbrains.jetpass.userManagement.persistence.dnq.XdKeyStore

import kotlin.jvm.internal.MutablePropertyReference1Impl

internal object KeyStoreDataProperty : MutablePropertyReference1Impl(XdKeyStore::class.java, "data", "getData()Ljava/lang/String;", 0) {
    override fun get(receiver: Any?): Any? = (receiver as XdKeyStore).data

    /**
     * A null value fails the non-null String cast and throws instead of being stored.
     */
    override fun set(receiver: Any?, value: Any?) {
        (receiver as XdKeyStore).data = value as String
    }
}
