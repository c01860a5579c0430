/*
 * Builds a JBAClient bound to one auth module's settings.
 */
package jetbrains.jetpass.auth.module.jba.dnq.client

import jetbrains.jetpass.auth.module.jba.dnq.xd.XdJBAAuthModule

interface JBAClientFactory {
    fun createClient(module: XdJBAAuthModule): JBAClient
}
