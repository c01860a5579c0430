/*
 * Imports users by posting a bundle as JSON to the "users" path under the given root, with the
 * request authenticated through the token holder.
 */
package jetbrains.jetpass.importing.client

import com.intellij.hub.auth.oauth2.consumer.TokenHolder

import javax.ws.rs.client.Entity
import javax.ws.rs.client.WebTarget

import jetbrains.jetpass.client.accounts.authenticate
import jetbrains.jetpass.client.accounts.requestJSON
import jetbrains.jetpass.importing.dto.json.ImportReportJSON
import jetbrains.jetpass.importing.dto.json.UserBundleJSON

class UsersImportClient(rootResource: WebTarget, val tokenHolder: TokenHolder<*>? = null) {
    val resource = rootResource.path("users")

    fun post(users: UserBundleJSON): ImportReportJSON {
        // The response body is read as ImportReportJSON; a non-success status makes the JAX-RS
        // post throw.
        return resource.requestJSON()
                .authenticate(tokenHolder)
                .post(Entity.json(users), ImportReportJSON::class.java)
    }
}
