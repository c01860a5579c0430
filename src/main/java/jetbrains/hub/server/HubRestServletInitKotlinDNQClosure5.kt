/*
 * Lambda that looks up XdUser in XdModel and returns a message saying whether the lookup
 * succeeded.
 */
package jetbrains.hub.server

import jetbrains.jetpass.userManagement.persistence.dnq.XdUser
import kotlinx.dnq.XdModel

internal object HubRestServletInitKotlinDNQClosure5 : () -> Any? {

    override fun invoke(): Any {
        // Any non-null result counts as success.
        val initSucceed = XdModel.get(XdUser) != null
        return "XdModel initialization " + (if (initSucceed) "succeed" else "failed")
    }
}
