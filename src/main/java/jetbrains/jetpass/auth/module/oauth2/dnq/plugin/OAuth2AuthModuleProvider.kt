/*
 * Maps an OAuth2 authentication module between its API form and its persistent entity, and picks
 * the names given to users created through such a module. Spring registers it as a component. The
 * base provider uses createEntity, wrapEntity and updateEntity to create, wrap and write entities.
 * updateEntity calls the superclass update first and then copies the module-specific fields one by
 * one. getNewUserLogin and setupNewUser both draw on the same three user details (email, full
 * name, identifier) but try them in different orders.
 */
package jetbrains.jetpass.auth.module.oauth2.dnq.plugin

import jetbrains.jetpass.auth.module.oauth2.dnq.dao.JetPassOAuth2AuthModule
import jetbrains.jetpass.auth.module.oauth2.dnq.persistence.XdOAuth2AuthModule
import jetbrains.jetpass.auth.module.oauth2.rest.client.api.OAuth2AuthModule
import jetbrains.jetpass.auth.module.oauth2.rest.client.api.OAuth2UserDetails
import jetbrains.jetpass.dao.dnq.authModule.ExternalAuthModuleProvider
import jetbrains.jetpass.pojo.api.authority.profile.EmailUtils
import jetbrains.jetpass.userManagement.persistence.dnq.XdUser
import jetbrains.jetpass.userManagement.persistence.fromDataURI
import jetbrains.jetpass.userManagement.persistence.toDataURI
import kotlinx.dnq.util.isDefined
import org.springframework.stereotype.Component

@Component
class OAuth2AuthModuleProvider: ExternalAuthModuleProvider<OAuth2AuthModule, XdOAuth2AuthModule, OAuth2UserDetails>() {
    override val apiType: Class<OAuth2AuthModule> = OAuth2AuthModule::class.java

    override val entityType: XdOAuth2AuthModule.Companion = XdOAuth2AuthModule

    /**
     * Only the name and server URL go into the constructor call. Every other module setting is
     * written through updateEntity.
     */
    override fun createEntity(item: OAuth2AuthModule): XdOAuth2AuthModule = XdOAuth2AuthModule.new(item.name, item.serverUrl)

    override fun wrapEntity(xd: XdOAuth2AuthModule) = JetPassOAuth2AuthModule(xd, container)

    override fun updateEntity(xd: XdOAuth2AuthModule, item: OAuth2AuthModule) {
        // The base provider writes its shared fields before the OAuth2-specific properties below
        // are compared and set.
        super.updateEntity(xd, item)
        // String values are only written when changed; an empty string clears the stored value
        XdOAuth2AuthModule::clientId.let {
            val value = item.clientId
            // A write happens only when the item carries a value and the property is either
            // undefined or holds something different. For example, stored "read" and incoming
            // "read" cause no write. Incoming "" against stored "read" differs, so ifEmpty turns
            // it into null and the value is cleared. A null in the item always leaves the stored
            // value untouched.
            if (value != null && (!xd.isDefined(XdOAuth2AuthModule::class.java, it) || value != it(xd))) {
                it.set(xd, value.ifEmpty { null })
            }
        }
        XdOAuth2AuthModule::clientSecret.let {
            val value = item.clientSecret
            if (value != null && (!xd.isDefined(XdOAuth2AuthModule::class.java, it) || value != it(xd))) {
                it.set(xd, value.ifEmpty { null })
            }
        }
        XdOAuth2AuthModule::scope.let {
            val value = item.scope
            if (value != null && (!xd.isDefined(XdOAuth2AuthModule::class.java, it) || value != it(xd))) {
                it.set(xd, value.ifEmpty { null })
            }
        }
        XdOAuth2AuthModule::formClientAuth.let {
            // Boolean flags have no empty form, so the value is stored as given once it differs or
            // the property is undefined.
            val value = item.isFormClientAuth
            if (value != null && (!xd.isDefined(XdOAuth2AuthModule::class.java, it) || value != it(xd))) {
                it.set(xd, value)
            }
        }
        XdOAuth2AuthModule::tokenUrl.let {
            val value = item.tokenUrl
            if (value != null && (!xd.isDefined(XdOAuth2AuthModule::class.java, it) || value != it(xd))) {
                it.set(xd, value.ifEmpty { null })
            }
        }
        XdOAuth2AuthModule::userInfoUrl.let {
            val value = item.userInfoUrl
            if (value != null && (!xd.isDefined(XdOAuth2AuthModule::class.java, it) || value != it(xd))) {
                it.set(xd, value.ifEmpty { null })
            }
        }
        XdOAuth2AuthModule::userIdPath.let {
            val value = item.userIdPath
            if (value != null && (!xd.isDefined(XdOAuth2AuthModule::class.java, it) || value != it(xd))) {
                it.set(xd, value.ifEmpty { null })
            }
        }
        XdOAuth2AuthModule::userEmailUrl.let {
            val value = item.userEmailUrl
            if (value != null && (!xd.isDefined(XdOAuth2AuthModule::class.java, it) || value != it(xd))) {
                it.set(xd, value.ifEmpty { null })
            }
        }
        XdOAuth2AuthModule::userEmailPath.let {
            val value = item.userEmailPath
            if (value != null && (!xd.isDefined(XdOAuth2AuthModule::class.java, it) || value != it(xd))) {
                it.set(xd, value.ifEmpty { null })
            }
        }
        XdOAuth2AuthModule::userEmailVerifiedPath.let {
            val value = item.userEmailVerifiedPath
            if (value != null && (!xd.isDefined(XdOAuth2AuthModule::class.java, it) || value != it(xd))) {
                it.set(xd, value.ifEmpty { null })
            }
        }
        XdOAuth2AuthModule::userNamePath.let {
            val value = item.userNamePath
            if (value != null && (!xd.isDefined(XdOAuth2AuthModule::class.java, it) || value != it(xd))) {
                it.set(xd, value.ifEmpty { null })
            }
        }
        XdOAuth2AuthModule::userPictureIdPath.let {
            val value = item.userPictureIdPath
            if (value != null && (!xd.isDefined(XdOAuth2AuthModule::class.java, it) || value != it(xd))) {
                it.set(xd, value.ifEmpty { null })
            }
        }
        XdOAuth2AuthModule::userPictureUrlPattern.let {
            val value = item.userPictureUrlPattern
            if (value != null && (!xd.isDefined(XdOAuth2AuthModule::class.java, it) || value != it(xd))) {
                it.set(xd, value.ifEmpty { null })
            }
        }
        XdOAuth2AuthModule::isEmailVerifiedByDefault.let {
            val value = item.isEmailVerifiedByDefault
            if (value != null && (!xd.isDefined(XdOAuth2AuthModule::class.java, it) || value != it(xd))) {
                it.set(xd, value)
            }
        }
        XdOAuth2AuthModule::buttonFile.let {
            // Raster icons are scaled to fit within 128 by 128. SVG is exempt because it is vector
            // data and is stored unchanged.
            val maxWidth = 128
            val maxHeight = 128
            val iconDataURI = item.iconUrl
            if (iconDataURI != null) {
                if (iconDataURI.isNotEmpty()) {
                    // If fromDataURI yields null, the branch is skipped and the stored icon stays
                    // as it is.
                    val icon = iconDataURI.fromDataURI()
                    if (icon != null) {
                        if (icon.mimeType != "image/svg+xml") {
                            icon.resize(maxWidth, maxHeight)
                        }
                        // The isDefined check comes before reading, so an entity with no icon yet
                        // is treated as having none.
                        val oldIcon = if (xd.isDefined(XdOAuth2AuthModule::class.java, it)) it(xd) else null
                        // The comparison uses the already resized icon, so re-sending the same
                        // image leaves the stored icon in place. The newly decoded copy is deleted
                        // instead of being kept.
                        if (oldIcon != null && oldIcon.toDataURI() == icon.toDataURI()) {
                            icon.delete()
                        } else {
                            it.set(xd, icon)
                        }
                    }
                } else {
                    // An empty icon string removes the stored icon, while a null iconUrl leaves it
                    // unchanged.
                    it.set(xd, null)
                }
            }
        }
        XdOAuth2AuthModule::extensionGrantType.let {
            val value = item.extensionGrantType
            if (value != null && (!xd.isDefined(XdOAuth2AuthModule::class.java, it) || value != it(xd))) {
                it.set(xd, value.ifEmpty { null })
            }
        }
    }

    override fun getNewUserLogin(detail: OAuth2UserDetails): String? {
        // The login source is the first non-blank value among email, full name and identifier,
        // passed through EmailUtils.trimDomain. For example, email "  " and full name "Ann Lee"
        // give trimDomain("Ann Lee").
        return EmailUtils.trimDomain((detail.email?.email?.ifBlank { null } ?: detail.fullName?.ifBlank { null }) ?: detail.identifier)
    }

    override fun setupNewUser(user: XdUser, detail: OAuth2UserDetails) {
        // The visible name is assigned only when getVisibleName returns non-null. Otherwise the
        // user's visibleName is not touched here.
        getVisibleName(detail)?.also { user.visibleName = it }
    }

    private fun getVisibleName(details: OAuth2UserDetails): String? {
        // Full name comes before email here, the reverse of getNewUserLogin. A user with both gets
        // a login based on email but a visible name based on full name. The identifier is the
        // fallback in both cases.
        return EmailUtils.trimDomain((details.fullName?.ifBlank { null } ?: details.email?.email?.ifBlank { null }) ?: details.identifier)
    }
}
