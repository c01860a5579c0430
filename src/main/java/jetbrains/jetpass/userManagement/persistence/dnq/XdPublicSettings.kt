/*
 * Persists the singleton "public" settings entity: locale, login page texts, company logo,
 * end-user agreement and the email verification flag. The locale setter resolves the incoming name
 * through the locale container, clears the notification renderer cache, then stores the resolved
 * name in the raw _locale column. Before each flush a missing agreement link is filled with a new
 * one.
 */
package jetbrains.jetpass.userManagement.persistence.dnq

import jetbrains.exodus.entitystore.Entity
import jetbrains.jetpass.api.settings.Locale
import kotlinx.dnq.link.OnDeletePolicy
import kotlinx.dnq.util.isDefined
import kotlinx.dnq.xdBlobStringProp
import kotlinx.dnq.xdBooleanProp
import kotlinx.dnq.xdLink0_1
import kotlinx.dnq.xdLink1
import kotlinx.dnq.xdStringProp
import jetbrains.jetpass.locale.LocaleContainer
import jetbrains.jetpass.notification.NotificationService
import jetbrains.jetpass.spring.bean
import mu.KotlinLogging

private val localeManager by bean<LocaleContainer>()

private val notificationService by bean<NotificationService>("hubNotificationService")

private val logger = KotlinLogging.logger { }

class XdPublicSettings(entity: Entity) : XdSettings(entity, TYPE) {

    @Suppress("PropertyName")
    var _locale by xdStringProp(dbName = "locale")

    /**
     * Reading resolves the stored tag through the locale container. Writing with a null or empty
     * name only logs an error and leaves the stored value unchanged.
     */
    var locale: Locale
        get() = localeManager.fromTag(_locale)
        set(value) {
            fun refuse() = logger.error { "Can't change locale - name is empty" }

            val name = value.name

            if (name.isNullOrEmpty()) return refuse()

            // The stored value is the container's name for the resolved locale, not the raw input
            // name.
            val loc = localeManager.fromTag(name).name

            logger.info { "Language is set to: $loc" }

            // This runs on every accepted write, even when the locale does not change.
            notificationService.freemarkerRenderer.clearCache()

            _locale = loc
        }

    var hubMottoHidden by xdBooleanProp()

    var companyLogo by xdLink0_1(XdFile, onDelete = OnDeletePolicy.CASCADE, onTargetDelete = OnDeletePolicy.CLEAR)

    var loginMessage by xdBlobStringProp()

    var loginFieldPlaceholder by xdStringProp()

    var endUserAgreement by xdLink1(XdEndUserAgreement, onDelete = OnDeletePolicy.CASCADE)

    var emailVerificationRequired by xdBooleanProp()

    companion object : XdSingletonSettingsEntityType<XdPublicSettings>("ApplicationPublicSettings") {
        override val TYPE = "public"

        inline fun whenRequiredEmailNotVerified(user: XdBaseUser, body: (email: String) -> Unit) {
            // The body runs only when verification is required, the user is not an admin, and the
            // profile has an unverified email. Users without a profile or an email are skipped.
            if (instance.emailVerificationRequired && !user.isAdmin) {
                val email = user.profile?.email
                if (email != null && !email.verified) {
                    body(email.email)
                }
            }
        }
    }

    override fun beforeFlush() {
        // The agreement link is declared with xdLink1, so an undefined link is filled with a new
        // agreement before the flush.
        if (isDefined(XdPublicSettings::endUserAgreement).not()) {
            endUserAgreement = XdEndUserAgreement.new()
        }
    }

    /**
     * loginFieldPlaceholder and endUserAgreement are left as they are.
     */
    override fun reset() {
        _locale = null
        hubMottoHidden = false
        companyLogo = null
        loginMessage = null
        emailVerificationRequired = false
    }

}
