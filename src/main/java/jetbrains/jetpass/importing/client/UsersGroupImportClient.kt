/*
 * Imports user groups by posting a bundle as JSON to the "groups" path under the given root, then
 * returning the server's import report.
 */
package jetbrains.jetpass.importing.client

import com.intellij.hub.auth.oauth2.consumer.TokenHolder

import javax.ws.rs.client.Entity
import javax.ws.rs.client.WebTarget

import jetbrains.jetpass.client.accounts.authenticate
import jetbrains.jetpass.client.accounts.requestJSON
import jetbrains.jetpass.importing.dto.json.ImportReportJSON
import jetbrains.jetpass.importing.dto.json.UserGroupBundleJSON

class UsersGroupImportClient(rootResource: WebTarget, val tokenHolder: TokenHolder<*>? = null) {
    val resource = rootResource.path("groups")

    fun post(groups: UserGroupBundleJSON): ImportReportJSON {
        // The body is read as ImportReportJSON; with a response type given, a JAX-RS post throws
        // instead of returning on a non-success status.
        return resource.requestJSON()
                .authenticate(tokenHolder)
                .post(Entity.json(groups), ImportReportJSON::class.java)
    }
}
