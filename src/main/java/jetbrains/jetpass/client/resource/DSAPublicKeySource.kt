/*
 * Loads Hub's public auth key through the Hub client's OAuth client and parses it into a
 * KeyAndVersion. Web failures are turned into KeyLoadException, chosen by the HTTP status the
 * failure carries.
 */
package jetbrains.jetpass.client.resource

import com.intellij.hub.auth.oauth2.provider.source.BaseDSAPublicKeySource
import com.intellij.hub.auth.oauth2.provider.source.KeyAndVersion
import com.intellij.hub.auth.oauth2.provider.source.KeyLoadException
import javax.ws.rs.WebApplicationException
import javax.ws.rs.core.Response
import jetbrains.jetpass.client.hub.HubClient

class DSAPublicKeySource(private val client: HubClient) : BaseDSAPublicKeySource() {
    override fun loadKey(): KeyAndVersion {
        try {
            val publicKey = client.oAuthClient.publicKey
            // An empty key fails here with IllegalStateException, which the catch below does not
            // handle, so it reaches the caller unwrapped.
            check(publicKey.isNotEmpty()) { "Hub returned empty response instead of public auth key" }
            return KeyAndVersion.parse(publicKey)
        } catch (ex: WebApplicationException) {
            val status = ex.response.status
            // A non-200 status is reported by its code alone; a failure that still carries 200 is
            // wrapped with cantLoad, which keeps the original exception.
            if (status != Response.Status.OK.statusCode) {
                throw KeyLoadException.unexpectedResponseCode(status)
            } else {
                throw KeyLoadException.cantLoad(ex)
            }
        }
    }
}
