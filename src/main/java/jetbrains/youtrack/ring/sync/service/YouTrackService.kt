/*
 * Registers this application as a service on a Hub server and keeps that registration current.
 * register creates the service anonymously and stores the returned id and secret in ringSettings,
 * which uuid, secret and key read back, so those properties throw until register has run. update
 * can rewrite embedded-hub license settings, grants viewer access to the root user group, merges
 * redirect URIs with the server's, pushes the service description, and then makes sure base URLs
 * are registered. Both create and update payloads come from serviceJsonForUpdate.
 */
package jetbrains.youtrack.ring.sync.service

import jetbrains.jetpass.client.accounts.Partial
import jetbrains.jetpass.pojo.api.ServiceImpl
import jetbrains.jetpass.pojo.api.settings.LicenseSettingsImpl
import jetbrains.jetpass.rest.dto.LicenseJSON
import jetbrains.jetpass.rest.dto.ServiceJSON
import jetbrains.jetpass.rest.dto.UserGroupJSON
import jetbrains.youtrack.core.annotations.LocalScoped
import jetbrains.youtrack.core.legacy.flush
import jetbrains.youtrack.ring.client.ConnectionTestResult
import jetbrains.youtrack.ring.client.hubClient
import jetbrains.youtrack.ring.client.hubClientFactory
import jetbrains.youtrack.ring.client.ringApi
import jetbrains.youtrack.ring.impl.hubServiceUuid
import jetbrains.youtrack.ring.persistence.ringSettings
import jetbrains.youtrack.ring.rest.redirectUriRegistry
import jetbrains.youtrack.config.ringConfig
import jetbrains.youtrack.config.centralManager
import jetbrains.charisma.persistent.xdApplicationMetaData
import jetbrains.charisma.persistent.xdNotificationsConfig
import mu.KLogging
import org.springframework.stereotype.Component
import webr.framework.controller.BaseApplication

@Component()
@LocalScoped
class YouTrackService : RingService {

    /**
     * The !! throws NullPointerException while no service id is stored, for example before
     * register.
     */
    override val uuid get() = ringSettings.serviceId!!

    override val secret get() = ringSettings.secret!!

    override val key get() = uuid

    /**
     * Every connection result other than SERVICE_NOT_REGISTERED, failures included, counts as
     * registered.
     */
    override val isRegistered get() = hubClientFactory.testConnection() != ConnectionTestResult.SERVICE_NOT_REGISTERED

    override fun register() {
        val service = hubClient.anonymousAccountsClient.serviceClient.createService(
            serviceJsonForCreate
            , Partial.service(Partial.Service.ID, Partial.Service.SECRET))
        ringSettings.serviceId = service.id
        ringSettings.secret = service.secret
        flush()
    }

    override fun update() {
        val licenseSettings = ringApi.settingsDAO.licenseSettings

        // Runs only with an embedded hub whose license settings still point at the hub service
        // itself; those settings are then moved to this service.
        if (ringConfig.hasEmbeddedHub && licenseSettings.service!!.id == hubServiceUuid) {
            val service = ServiceImpl().apply {
                id = ringSettings.serviceId
                applicationName = "YouTrack"
            }
            ringApi.serviceDAO.update(ringSettings.serviceId!!, service)

            val ls = LicenseSettingsImpl().apply {
                setService(service)
                setLicenseName(xdApplicationMetaData.username)
                // Keeps the text before the first dot: "abc.def" gives "abc", a license with no
                // dot is kept whole, and a null license gives null.
                licenseKey = xdApplicationMetaData.license?.substringBefore(".")
            }
            ringApi.settingsDAO.update(licenseSettings.id, ls)

        }

        val group = UserGroupJSON().apply {
            id = ringApi.userGroupDAO.rootUserGroup.id
        }
        val serviceModelItem = ringApi.serviceDAO[uuid]
        // Viewer access is granted only when the service is already known to the service DAO.
        if (serviceModelItem != null) {
            client.getViewersClient(uuid).addViewer(group, null)
        }
        val json = serviceJsonForUpdate
        val redirectUris = json.redirectUris!!.toMutableSet()
        redirectUris += client.getService(ringSettings.serviceId!!, null)?.redirectUris ?: emptySet()
        json.redirectUris = redirectUris.sorted()
        client.updateService(ringSettings.serviceId!!, json)

        ensureBaseUrls()
    }


    private val serviceJsonForCreate: ServiceJSON
        get() {
            // Same payload as for an update, with the application name added for creation.
            val serviceJSON = serviceJsonForUpdate
            serviceJSON.setName(centralManager.applicationName)
            return serviceJSON
        }

    private val serviceJsonForUpdate: ServiceJSON
        get() {
            val service = ServiceJSON().apply {
                id = ringSettings.serviceId
                secret = ringSettings.secret

                homeUrl = this@YouTrackService.getYouTrackHomeUrl()
                applicationName = "YouTrack"

                version = RingService.VERSION
                vendor = "JetBrains"
                iconUrl = this@YouTrackService.youTrackIconDataUri
                releaseDate = RingService.RELEASE_DATE
                userUriPattern = "./users/:id"
                groupUriPattern = ""

                redirectUris = listOf("./admin/hub", "./oauth")
            }

            service.licenseSettings = LicenseJSON().apply {
                setLicenseName(xdApplicationMetaData.username)
                licenseKey = xdApplicationMetaData.multipartLicense.youtrackLicense
            }


            return service
        }

    /**
     * Each source is registered only when present, so outside a request only the notification base
     * URL is checked.
     */
    private fun ensureBaseUrls() {
        val baseUrl = xdNotificationsConfig.baseUrl
        if (baseUrl != null) {
            redirectUriRegistry.ensureRedirectUriExists(baseUrl)
        }

        val request = BaseApplication.getRequest()
        if (request != null) {
            redirectUriRegistry.ensureRedirectUriExists(request)
        }
    }

    companion object : KLogging()
}
