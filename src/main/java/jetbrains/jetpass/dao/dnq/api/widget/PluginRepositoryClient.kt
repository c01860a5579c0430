/*
 * Talks to a remote plugin repository over HTTP for the "hub" widget family: it lists widget
 * manifests, builds icon and page URLs, downloads widget archives and finds a widget's newest
 * version. One shared Jersey client, using an Apache connector and a TLSv1.2 context, serves both
 * listing and download requests. getWidgets adds each locally registered service's name and
 * numeric version as query parameters, turns failed responses into WidgetException, and parses the
 * body into WidgetManifest objects; getWidgetLatestVersion builds on it. Every method reads the
 * base URL when it is called, so changing it redirects later requests.
 */
package jetbrains.jetpass.dao.dnq.api.widget

import com.github.zafarkhaja.semver.Version
import java.io.InputStream
import java.security.SecureRandom
import javax.net.ssl.SSLContext
import javax.ws.rs.client.Client
import javax.ws.rs.client.ClientBuilder
import javax.ws.rs.core.Response
import javax.ws.rs.core.UriBuilder
import jetbrains.jetpass.api.widget.Widget
import jetbrains.jetpass.core.lang.chainIfNotNull
import jetbrains.jetpass.dao.api.FieldException
import jetbrains.jetpass.dao.api.widget.WidgetException
import jetbrains.jetpass.rest.dto.ErrorJSON
import jetbrains.jetpass.userManagement.persistence.dnq.XdService
import kotlinx.dnq.query.and
import kotlinx.dnq.query.asSequence
import kotlinx.dnq.query.ne
import kotlinx.dnq.query.query
import mu.KLogging
import org.glassfish.jersey.apache.connector.ApacheClientProperties
import org.glassfish.jersey.apache.connector.ApacheConnectorProvider
import org.glassfish.jersey.client.ClientConfig
import org.glassfish.jersey.client.ClientProperties
import org.glassfish.jersey.uri.UriComponent

object PluginRepositoryClient: KLogging() {
    /**
     * Mutable and public; every request and URL builder reads it at call time.
     */
    var WIDGET_REPOSITORY_URL = "https://plugins.jetbrains.com"
    private const val HUB_WIDGET_FAMILY = "hub"

    /**
     * Built once, when the object is first initialized, and reused by every request.
     */
    private val client: Client = run {
        // Passing no trust managers keeps the platform's default certificate validation
        val sslContext = SSLContext.getInstance("TLSv1.2").apply {
            init(null, null, SecureRandom())
        }
        ClientBuilder.newBuilder()
            .withConfig(ClientConfig().connectorProvider(ApacheConnectorProvider()))
            .property(ApacheClientProperties.DISABLE_COOKIES, false)
            .sslContext(sslContext)
            .build()
    }

    fun getWidgets(
        key: String? = null, version: String? = null
    ): List<WidgetManifest> {
        val request = client
            .target(WIDGET_REPOSITORY_URL)
            .path("api")
            .path(HUB_WIDGET_FAMILY)
            .path("widgets")
            .chainIfNotNull(key) { queryParam("widgetKey", it) }
            .chainIfNotNull(version) { queryParam("buildNumber", it) }
        // Adds one query parameter per matched service, so the repository sees the versions of all
        // local services with the request.
        val target = getServiceVersions().fold(request) { target, (applicationName, version) ->
            target.queryParam(applicationName, version)
        }
        logger.debug { "Requesting widgets from ${target.uri}..." }
        // Transport errors such as an unreachable host or a TLS failure surface as
        // repositoryFailed rather than raw client exceptions.
        val response = try {
            target.request().get()
        } catch (ex: Exception) {
            throw WidgetException.repositoryFailed(ex)
        }
        if (response.statusInfo.family == Response.Status.Family.SUCCESSFUL) {
            logger.debug { "Successfully retrieved list of widgets from ${target.uri}" }
        } else {
            logger.debug { "Failed to get widgets from ${target.uri}" }
            // A non-success body must parse as ErrorJSON; if it doesn't, the parse failure is
            // thrown as repositoryFailed instead of a repository error.
            val error = try { response.readEntity(ErrorJSON::class.java) } catch (ex: Exception) {
                logger.warn(ex) { "Failed to retrieve and parse response content" }
                throw WidgetException.repositoryFailed(ex)
            }
            logger.debug { "Reported error from ${target.uri}: $error" }
            // Prefers error_description, then error, then error_developer_message.
            val errorReason = error.error_description ?: (error.error ?: error.error_developer_message)
            if (errorReason == null) {
                logger.warn { "Failed to extract information about error: $error" }
            }
            throw WidgetException.repositoryError(errorReason ?: "No error info available")
        }
        // A success response whose body fails to parse yields an empty list, not an exception, so
        // callers cannot tell it apart from a repository with no widgets.
        return try {
            logger.debug { "Parsing list of widgets..." }
            val widgetsJSON = response.readEntity(String::class.java)
            logger.debug { "Response content: $widgetsJSON" }
            WidgetManifest.parseList(widgetsJSON)
        } catch (ex: Exception) {
            logger.error(ex) { "Failed to parse widgets list" }
            listOf()
        }
    }

    /**
     * Captures the leading one to three dot-separated numbers: "3.2.1-rc" gives "3.2.1", "7beta"
     * gives "7", and "build-7" does not match.
     */
    private val semverRegex = "(\\d+(\\.\\d+(\\.\\d+)?)?).*".toRegex()

    /**
     * Only services with both fields set are queried; orEmpty only satisfies the nullable types,
     * and versions the regex rejects are dropped.
     */
    private fun getServiceVersions(): Sequence<Pair<String, String>> = XdService.query(
        XdService::applicationName ne null and (XdService::version ne null)
    ).asSequence().map {
        it.applicationName.orEmpty() to it.version.orEmpty()
    }.mapNotNull { (applicationName, version) ->
        semverRegex.matchEntire(version)?.destructured?.let { (semver) -> applicationName to semver }
    }

    /**
     * encodeTemplateNames keeps braces in the key or version from being read as URI template
     * variables when build() runs.
     */
    fun getIconUrl(key: String, version: String?): String {
        return UriBuilder.fromUri(WIDGET_REPOSITORY_URL)
            .path("api")
            .path(HUB_WIDGET_FAMILY)
            .path("icon")
            .queryParam("widgetKey", UriComponent.encodeTemplateNames(key))
            .chainIfNotNull(version) { queryParam("version", UriComponent.encodeTemplateNames(it)) }
            .build()
            .toASCIIString()
    }

    fun getWidgetPageUrl(key: String): String {
        return UriBuilder.fromUri(WIDGET_REPOSITORY_URL)
            .path("plugin")
            .path("index")
            .queryParam("xmlId", UriComponent.encodeTemplateNames(key))
            .queryParam("family", HUB_WIDGET_FAMILY)
            .build()
            .toASCIIString()
    }

    /**
     * The response is closed before each throw; on success the open stream is returned, and the
     * caller must close it.
     */
    fun downloadArchive(key: String, version: String, instanceUuid: String, hostServiceApplicationName: String, hostServiceVersion: String): InputStream? {
        val client = client.target(WIDGET_REPOSITORY_URL)
            .path("api")
            .path(HUB_WIDGET_FAMILY)
            .path("download")
            .queryParam("widgetKey", UriComponent.encodeTemplateNames(key))
            .queryParam("version", UriComponent.encodeTemplateNames(version))
            .queryParam("uuid", instanceUuid)
            .queryParam("code", hostServiceApplicationName)
            .queryParam("build", hostServiceVersion)
            .property(ClientProperties.FOLLOW_REDIRECTS, true)
        val response: Response = client.request("application/zip").get()
        // A 404 is reported as an unresolved "version" field on Widget rather than as a download
        // failure.
        if (response.status == Response.Status.NOT_FOUND.statusCode) {
            response.close()
            throw FieldException("unresolved", Widget::class.java.simpleName, "version")
        }

        if (response.statusInfo.family != Response.Status.Family.SUCCESSFUL) {
            response.close()
            throw WidgetException.downloadFailed()
        }
        return response.readEntity(InputStream::class.java)
    }

    /**
     * Compares by semantic version, so "1.10.0" beats "1.9.0" although it sorts lower as a string.
     * Returns null when no manifest has a version. A version that is not valid semver makes
     * Version.valueOf throw.
     */
    fun getWidgetLatestVersion(key: String): String? {
        return getWidgets(key)
            .mapNotNull { it.version }
            .maxByOrNull { Version.valueOf(it) }
    }
}
