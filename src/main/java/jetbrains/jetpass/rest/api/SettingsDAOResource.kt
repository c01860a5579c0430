/*
 * Serves the settings REST API under /settings: it lists locales, starts a backup, reports update
 * status, streams a custom translation, sends an SMTP message, and provides a per-entity
 * subresource with reset, test and two license link lists. Each endpoint handler wraps its work in
 * daoAction or restDAOAction and reaches the settings DAO through the dao property. Several
 * handler bodies live in separate closure classes that get this resource, and sometimes the
 * subresource, so they can use its dao. The subresource holds a resolver lambda, and the reset and
 * test closures call it only when the action runs to load the Settings entity.
 */
package jetbrains.jetpass.rest.api

import javax.servlet.http.HttpServletRequest
import javax.ws.rs.GET
import javax.ws.rs.POST
import javax.ws.rs.Path
import javax.ws.rs.Produces
import javax.ws.rs.QueryParam
import javax.ws.rs.core.CacheControl
import javax.ws.rs.core.Context
import javax.ws.rs.core.MediaType.APPLICATION_JSON
import javax.ws.rs.core.Response
import javax.ws.rs.core.StreamingOutput
import jetbrains.jetpass.api.authority.AuthorityHolder
import jetbrains.jetpass.api.authority.User
import jetbrains.jetpass.api.settings.LicenseSettings
import jetbrains.jetpass.api.settings.Settings
import jetbrains.jetpass.dao.api.ItemNotFoundException
import jetbrains.jetpass.dao.api.settings.SettingsDAO
import jetbrains.jetpass.dao.dnq.api.settings.JetPassSettingsDAO
import jetbrains.jetpass.dnq.legacyTransactional
import jetbrains.jetpass.locale.LocaleContainer
import jetbrains.jetpass.oauth2.rest.security.OAuth
import jetbrains.jetpass.rest.api.resource.LinkDAO
import jetbrains.jetpass.rest.api.resource.MutableDAOResource
import jetbrains.jetpass.rest.api.resource.SubtypeLinkDAO
import jetbrains.jetpass.rest.api.resource.daoAction
import jetbrains.jetpass.rest.api.resource.restDAOAction
import jetbrains.jetpass.rest.dto.AuthorityHolderJSON
import jetbrains.jetpass.rest.dto.BackupStatusJSON
import jetbrains.jetpass.rest.dto.LocaleJSON
import jetbrains.jetpass.rest.dto.SettingsJSON
import jetbrains.jetpass.rest.dto.SmtpMessageJSON
import jetbrains.jetpass.rest.dto.UpdateStatusJSON
import jetbrains.jetpass.rest.dto.UserJSON
import jetbrains.jetpass.spring.SpringUtils
import org.apache.commons.io.IOUtils

@Path("/settings")
@OAuth(ignoreEUConsent = true)
class SettingsDAOResource : MutableDAOResource<Settings, SettingsJSON, SettingsDAO>() {

    /**
     * Obtained through a SpringUtils delegate; used here only by getTranslation to open custom
     * translation streams.
     */
    private val localeManager: LocaleContainer by SpringUtils.bean()

    /**
     * Narrows the type to JetPassSettingsDAO so backup, updateStatus, getPublicSettings and
     * sendSMTPMessage can be called; as a getter, it reads api.settingsDAO on every access.
     */
    override val dao: JetPassSettingsDAO get() = api.settingsDAO

    /**
     * Keeps all inherited metadata and changes only the entity name.
     */
    override fun getMetaData() = super.getMetaData().apply {
        entityName = "Setting"
    }

    @GET
    @Path("/locales")
    @Produces(APPLICATION_JSON + ";charset=UTF-8")
    fun getLocales(@Context request: HttpServletRequest): List<LocaleJSON> = daoAction {
        // Locale conversion runs inside a legacy transaction; the closure gets the store session
        // but uses only this resource and the request.
        legacyTransactional(block = SettingsDAOResourceGetLocalesClosure1x1(this, request))
    }

    @POST
    @Path("/backupData")
    @Produces(APPLICATION_JSON + ";charset=UTF-8")
    fun backUp(@QueryParam("targetVersion") targetVersion: String?, @Context request: HttpServletRequest): BackupStatusJSON = restDAOAction(request) {
        // A null targetVersion is passed to dao.backup unchanged; restDAOAction returns the result
        // as BackupStatusJSON.
        dao.backup(targetVersion)
    }

    @GET
    @Path("/updateStatus")
    @Produces(APPLICATION_JSON + ";charset=UTF-8")
    fun getUpdateStatus(@Context request: HttpServletRequest): UpdateStatusJSON = restDAOAction(request) {
        dao.updateStatus
    }

    @GET
    @Path("/translation")
    @Produces(APPLICATION_JSON + ";charset=UTF-8")
    fun getTranslation(@QueryParam("name") name: String, @QueryParam("version") version: String?): Response {
        // The locale and stream lookups run inside daoAction, so a missing locale or translation
        // throws ItemNotFoundException before any Response is built; the copy runs later, when
        // JAX-RS writes the StreamingOutput.
        val out = daoAction {
            // The locale comes from the public settings; null means no locale is configured, and
            // the request fails.
            val currentLocale = dao.getPublicSettings().locale ?: throw ItemNotFoundException("Current locale is undefined")
            val customTranslationStream = localeManager.getCustomTranslation(currentLocale, name)
                    ?: throw ItemNotFoundException("Translation with name: $name was not found for current locale")
            StreamingOutput { output ->
                customTranslationStream.use {
                    IOUtils.copy(customTranslationStream, output)
                    output.flush()
                }
            }
        }

        return Response.ok(out)
                // cache for 3 months
                .cacheControl(CacheControl().apply {
                    // 3 * 30 * 24 * 60 * 60 = 7,776,000 seconds, which is 90 days.
                    this.maxAge = 3 * 30 * 24 * 60 * 60
                })
                .build()
    }

    @POST
    @Path("/smtp/message")
    fun sendSMTPMessage(@QueryParam("requireEmailVerification") requireEmailVerification: Boolean?, message: SmtpMessageJSON): Response {
        // If requireEmailVerification is missing, it defaults to true; any DAO result is
        // discarded, and an empty 200 is returned once the call finishes without an exception.
        daoAction { dao.sendSMTPMessage(message, requireEmailVerification ?: true) }
        return Response.ok().build()
    }

    /**
     * key is ignored; resolve is passed through so the entity loads only when an action calls it.
     */
    override fun createEntitySubResource(key: String, resolve: () -> Settings) = SettingsDAOEntitySubresource(resolve)

    @OAuth(ignoreEUConsent = true)
    inner class SettingsDAOEntitySubresource(resolve: () -> Settings) : MutableDAOEntitySubresource(resolve) {

        // Holds two link lists: "User", for the users holding this license, is defined inline, and
        // "AutoJoinGroup" comes from the closure function; both are bound to the LicenseSettings
        // subtype through SubtypeLinkDAO.
        override val links: List<LinkDAOSubresource<out AuthorityHolder, out AuthorityHolderJSON>> = listOf(
                object : LinkDAOSubresource<User, UserJSON>("User") {
                    override val linkDAO: SubtypeLinkDAO<Settings, LicenseSettings, User, UserJSON> = SubtypeLinkDAO(LicenseSettings::class, object : LinkDAO<LicenseSettings, User, UserJSON>() {
                        override fun LicenseSettings.getChildren(request: HttpServletRequest) = users
                        override val User.childKey get() = id
                        // Adding a child grants this license to the user through userDAO and
                        // returns that same user.
                        override fun LicenseSettings.addChild(child: User, request: HttpServletRequest) = child.apply {
                            api.userDAO.addLicense(child, this@addChild)
                        }

                        override fun LicenseSettings.removeChild(child: User, request: HttpServletRequest) {
                            api.userDAO.removeLicense(child, this)
                        }

                        // Finds the user by id only among users holding this license, using a
                        // query built from the license id and childKey.
                        override fun LicenseSettings.findChild(childKey: String, request: HttpServletRequest): User? = api.userDAO.allItems.query("hasLicense: {$id} and id: {$childKey}").first()
                    })
                },

                SettingsDAOResourceSettingsDAOEntitySubresourceLinksClosure2(this@SettingsDAOResource, this)
        )


        // The reset closure resolves the entity and resets it by its id inside restDAOAction.
        @POST
        @Path("/reset")
        @Produces(APPLICATION_JSON + ";charset=UTF-8")
        fun reset(@Context request: HttpServletRequest): SettingsJSON = restDAOAction(request, SettingsDAOResourceSettingsDAOEntitySubresourceResetClosure(this@SettingsDAOResource, this))

        // contact goes to the test closure, which picks email or Jabber by the settings subtype
        // and returns the settings unchanged.
        @POST
        @Path("/test")
        @Produces(APPLICATION_JSON + ";charset=UTF-8")
        fun test(@QueryParam("contact") contact: String, @Context request: HttpServletRequest): SettingsJSON = restDAOAction(request, SettingsDAOResourceSettingsDAOEntitySubresourceTestClosure(this, this@SettingsDAOResource, contact))
    }
}
