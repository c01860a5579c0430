/*
 * Lets the Jabber contact mapping read and write XdJabberContact.jabber through untyped get and
 * set calls.
 */
package jetbrains.jetpass.userManagement.persistence.event.mapping

import jetbrains.jetpass.userManagement.persistence.dnq.XdJabberContact

import kotlin.jvm.internal.MutablePropertyReference1Impl

internal object JabberContactJabberProperty: MutablePropertyReference1Impl(XdJabberContact::class.java, "jabber", "getJabber()Ljava/lang/String;", 0) {
    override fun get(receiver: Any?): Any? = (receiver as XdJabberContact).jabber

    /**
     * The cast is to a non-null String, so null cannot clear the jabber value.
     */
    override fun set(receiver: Any?, value: Any?) {
        (receiver as XdJabberContact).jabber = value as String
    }
}
