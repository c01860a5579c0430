/*
 * Base of clients for one server's REST API. Subclasses supply the HubClient, root target, base
 * URL and request validator, and this class builds every resource client and the credentials check
 * from them. Each resource-client property makes a new client on every read, all sharing
 * rootResource and tokenHolder. checkServiceCredentials runs its checks in a fixed order and
 * returns at the first one that fails.
 */
package jetbrains.jetpass.client.accounts

import com.intellij.hub.auth.oauth2.consumer.OAuth2TokenLoadException
import com.intellij.hub.auth.oauth2.consumer.TokenHolder

import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.URI
import java.net.UnknownHostException

import javax.ws.rs.ProcessingException
import javax.ws.rs.WebApplicationException

import javax.ws.rs.client.Client
import javax.ws.rs.client.WebTarget

import jetbrains.jetpass.client.FieldPartial
import jetbrains.jetpass.client.accounts.ServiceCredentialsValidationResult.Status
import jetbrains.jetpass.client.hub.HubClient
import jetbrains.jetpass.client.oauth2.OAuth2Flow
import jetbrains.jetpass.client.resource.RequestValidator
import jetbrains.jetpass.rest.dto.UserJSON

/**
 * Entry to the REST API of one server: every resource client is built on [rootResource] and sends
 * the token of [tokenHolder] (none: anonymous requests).
 */
abstract class BaseAccountsClient(val tokenHolder: TokenHolder<*>?) {
    abstract val hubClient: HubClient
    abstract val rootResource: WebTarget
    abstract var oAuthRequestValidator: RequestValidator
    abstract val baseURL: String

    /**
     * Read from hubClient on every access, so it follows whatever that property returns.
     */
    val client: Client get() = hubClient.jerseyClient

    /**
     * The id of the service that this client acts for: the client id of its OAuth2 flow, if any.
     */
    val clientServiceId: String? get() = (tokenHolder as? OAuth2Flow)?.clientServiceId

    /**
     * By default only the guest's id is requested. The request goes through userClient, so it
     * carries the token when there is one.
     */
    fun getGuest(partial: FieldPartial<Partial.User>? = Partial.user(Partial.User.ID)): UserJSON? = userClient.guest(partial)

    /**
     * Asks Hub at [baseURL] whether it answers, then whether the service credentials of [tokenHolder]
     * get a token (registered, right secret), then whether the service is verified.
     */
    fun checkServiceCredentials(): ServiceCredentialsValidationResult {
        // The empty URL is checked before parsing so that it gets its own status instead of
        // MALFORMED_URL.
        if (baseURL.isEmpty()) return ServiceCredentialsValidationResult(Status.EMPTY_URL)
        try {
            // Parsing alone is not enough: toURL also rejects a relative URI, so "hub.local/api"
            // without a scheme counts as malformed too.
            URI(baseURL).toURL()
        } catch (e: Exception) {
            return ServiceCredentialsValidationResult(Status.MALFORMED_URL, e.message, e)
        }
        try {
            // The guest is requested with no token holder, so this step only tests whether the
            // server answers, not the credentials.
            UserClient(rootResource, null).guest()
        } catch (e: ProcessingException) {
            // The transport error's cause picks the status. Example: an unresolvable host name
            // gives UNKNOWN_HOST, and a refused connection gives CANT_CONNECT. Any other cause is
            // treated as a wrong URL.
            val status = when (e.cause) {
                is UnknownHostException -> Status.UNKNOWN_HOST
                is SocketTimeoutException -> Status.TIMEOUT
                is ConnectException -> Status.CANT_CONNECT
                else -> Status.WRONG_URL
            }
            return ServiceCredentialsValidationResult(status, e.message, e)
        } catch (e: WebApplicationException) {
            // An HTTP error status means the server answered but not as the expected API, so it
            // counts as a wrong URL.
            return ServiceCredentialsValidationResult(Status.WRONG_URL, e.message, e)
        }
        val serviceId = clientServiceId
        // No token holder, or one that is not an OAuth2Flow (clientServiceId is then null), leaves
        // nothing to check.
        if (tokenHolder == null || serviceId == null) return ServiceCredentialsValidationResult(Status.SERVICE_CREDENTIALS_UNDEFINED)
        try {
            // Reading the header forces the token holder to load a token, which is the actual
            // credentials test.
            tokenHolder.header
        } catch (e: OAuth2TokenLoadException) {
            // Example: error "invalid_client" with a description containing "was not found" gives
            // SERVICE_NOT_REGISTERED. "invalid_client" with any other description gives
            // SERVICE_WRONG_SECRET, and any other error code gives OTHER.
            val status = when {
                e.error != "invalid_client" -> Status.OTHER
                e.description.contains("was not found") -> Status.SERVICE_NOT_REGISTERED
                else -> Status.SERVICE_WRONG_SECRET
            }
            return ServiceCredentialsValidationResult(status, e.message, e)
        }
        // Asks only for the id and the verified flag. A service that is missing or not verified
        // yields SERVICE_NOT_VERIFIED.
        val service = serviceClient.getService(serviceId, Partial.service(Partial.Service.ID, Partial.Service.VERIFIED))
        return ServiceCredentialsValidationResult(if (service?.isVerified == true) Status.OK else Status.SERVICE_NOT_VERIFIED)
    }

    /**
     * Like every resource client below, a new instance is built on each read, so none keeps state
     * between calls.
     */
    val serviceClient: ServiceClient get() = ServiceClient(rootResource, tokenHolder)
    val userClient: UserClient get() = UserClient(rootResource, tokenHolder)
    val userGroupClient: UserGroupClient get() = UserGroupClient(rootResource, tokenHolder)
    val userDetailClient: UserDetailClient get() = UserDetailClient(rootResource, tokenHolder)
    val roleClient: RoleClient get() = RoleClient(rootResource, tokenHolder)
    val permissionClient: PermissionClient get() = PermissionClient(rootResource, tokenHolder)
    val resourceClient: ResourceClient get() = ResourceClient(rootResource, tokenHolder)
    val projectClient: ProjectClient get() = ProjectClient(rootResource, tokenHolder)
    val projectRoleClient: ProjectRoleClient get() = ProjectRoleClient(rootResource, tokenHolder)
    val projectTeamClient: ProjectTeamClient get() = ProjectTeamClient(rootResource, tokenHolder)
    val organizationClient: OrganizationClient get() = OrganizationClient(rootResource, tokenHolder)
    val organizationRoleClient: OrganizationRoleClient get() = OrganizationRoleClient(rootResource, tokenHolder)
    val authModuleClient: AuthModuleClient get() = AuthModuleClient(rootResource, tokenHolder)
    val settingsClient: SettingClient get() = SettingClient(rootResource, tokenHolder)
    val profileAttributePrototypeClient: ProfileAttributePrototypeClient get() = ProfileAttributePrototypeClient(rootResource, tokenHolder)
    val storeClient: KeyStoreClient get() = KeyStoreClient(rootResource, tokenHolder)
    val certificateClient: CertificateClient get() = CertificateClient(rootResource, tokenHolder)
    val eventClient: EventClient get() = EventClient(rootResource, tokenHolder)
    val metricsClient: MetricClient get() = MetricClient(rootResource, tokenHolder)
    val widgetClient: WidgetClient get() = WidgetClient(rootResource, tokenHolder)
    val dashboardClient: DashboardClient get() = DashboardClient(rootResource, tokenHolder)
}
