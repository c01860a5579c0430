/*
 * Serves the import endpoints under the accounts root path "import", sharing the accounts HTTP
 * client. Each getter call builds a new user or group import client with the accounts token
 * holder.
 */
package jetbrains.jetpass.importing.client

import javax.ws.rs.client.Client
import javax.ws.rs.client.WebTarget

import jetbrains.jetpass.client.accounts.BaseAccountsClient

class ImportClient(val accountsClient: BaseAccountsClient) {

    val client: Client get() = accountsClient.client

    val rootResource: WebTarget get() = accountsClient.rootResource.path("import")

    val usersImportClient get() = UsersImportClient(rootResource, accountsClient.tokenHolder)

    val usersGroupImportClient get() = UsersGroupImportClient(rootResource, accountsClient.tokenHolder)

}
