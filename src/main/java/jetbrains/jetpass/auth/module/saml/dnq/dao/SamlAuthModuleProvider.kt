/*
 * Maps SAML authentication module settings between the REST API type and the persisted entity, as
 * a Spring component built on the external auth module provider. createEntity makes the entity
 * from name and server URL, updateEntity runs the base update and then copies each optional SAML
 * field, and wrapEntity exposes the entity to callers. setupNewUser and getNewUserLogin derive
 * names for users first seen through a SAML login.
 */
package jetbrains.jetpass.auth.module.saml.dnq.dao

import jetbrains.jetpass.auth.module.saml.dnq.persistence.XdSamlAuthModule
import jetbrains.jetpass.auth.module.saml.rest.client.api.SamlAuthModule
import jetbrains.jetpass.auth.module.saml.rest.client.api.SamlUserDetails
import jetbrains.jetpass.dao.dnq.api.setSSLKeyStoreIfNotEmpty
import jetbrains.jetpass.dao.dnq.api.security.xdPrincipal
import jetbrains.jetpass.dao.dnq.authModule.ExternalAuthModuleProvider
import jetbrains.jetpass.pojo.api.authority.profile.EmailUtils
import jetbrains.jetpass.service.api.HubPrincipalManager
import jetbrains.jetpass.spring.SpringUtils
import jetbrains.jetpass.userManagement.persistence.fromDataURI
import jetbrains.jetpass.userManagement.persistence.toDataURI
import jetbrains.jetpass.userManagement.persistence.dnq.XdUser
import kotlinx.dnq.util.isDefined
import org.springframework.stereotype.Component

@Component
class SamlAuthModuleProvider : ExternalAuthModuleProvider<SamlAuthModule, XdSamlAuthModule, SamlUserDetails>() {
    override val apiType: Class<SamlAuthModule> get() = SamlAuthModule::class.java

    override val entityType: XdSamlAuthModule.Companion get() = XdSamlAuthModule

    /**
     * Obtained through SpringUtils.bean instead of constructor injection; only createEntity reads
     * it, to record the current principal.
     */
    val hubPrincipalManager : HubPrincipalManager by SpringUtils.bean(null, false)

    override fun createEntity(item: SamlAuthModule): XdSamlAuthModule {
        // The third argument is null when the current principal is not an XdUser.
        return XdSamlAuthModule.new(item.name, item.serverUrl, hubPrincipalManager.xdPrincipal as? XdUser)
    }

    override fun wrapEntity(xd: XdSamlAuthModule): JetPassSamlAuthModule {
        return JetPassSamlAuthModule(xd, container)
    }

    override fun updateEntity(xd: XdSamlAuthModule, item: SamlAuthModule) {
        // Base fields are written before any SAML-specific field.
        super.updateEntity(xd, item)
        // each value is written only when given and different from the stored one
        item.spEntityId?.let { if (!xd.isDefined(XdSamlAuthModule::spEntityId) || xd.spEntityId != it) xd.spEntityId = it }
        item.idpEntityId?.let { if (!xd.isDefined(XdSamlAuthModule::idpEntityId) || xd.idpEntityId != it) xd.idpEntityId = it }
        setSSLKeyStoreIfNotEmpty(xd, XdSamlAuthModule::key, item.keyStore, container)
        item.certificateFingerprint?.let { if (!xd.isDefined(XdSamlAuthModule::certificateFingerprint) || xd.certificateFingerprint != it) xd.certificateFingerprint = it }
        item.certificateFingerprintAlgorithm?.let { if (!xd.isDefined(XdSamlAuthModule::certificateFingerprintAlgorithm) || xd.certificateFingerprintAlgorithm != it) xd.certificateFingerprintAlgorithm = it }
        item.contactUser?.let {
            // A contact user given without an id clears the stored contact.
            xd.contactUser = it.id?.let {id -> container.jetPassUserDAO.resolve(id, true) as? XdUser}
        }
        // An empty name is stored as null, so sending "" removes this attribute mapping.
        item.loginAttributeName?.let { if (!xd.isDefined(XdSamlAuthModule::loginAttributeName) || xd.loginAttributeName != it) xd.loginAttributeName = it.ifEmpty { null } }

        item.firstNameAttributeName?.let { if (!xd.isDefined(XdSamlAuthModule::firstNameAttributeName) || xd.firstNameAttributeName != it) xd.firstNameAttributeName = it.ifEmpty { null } }

        item.lastNameAttributeName?.let { if (!xd.isDefined(XdSamlAuthModule::lastNameAttributeName) || xd.lastNameAttributeName != it) xd.lastNameAttributeName = it.ifEmpty { null } }

        item.fullNameAttributeName?.let { if (!xd.isDefined(XdSamlAuthModule::fullNameAttributeName) || xd.fullNameAttributeName != it) xd.fullNameAttributeName = it.ifEmpty { null } }

        item.emailAttributeName?.let { if (!xd.isDefined(XdSamlAuthModule::emailAttributeName) || xd.emailAttributeName != it) xd.emailAttributeName = it.ifEmpty { null } }

        item.isEmailVerified?.let { if (!xd.isDefined(XdSamlAuthModule::isEmailVerified) || xd.isEmailVerified != it) xd.isEmailVerified = it }

        // A null iconUrl leaves the button icon as it is, while an empty string removes it.
        item.iconUrl?.let { iconDataUri ->
            if (iconDataUri.isNotEmpty()) {
                // When the data URI cannot be decoded, the stored icon is left unchanged.
                iconDataUri.fromDataURI()?.let { icon ->
                    if (icon.mimeType != "image/svg+xml") {
                        icon.resize(128, 128)
                    }
                    val oldIcon = if (xd.isDefined(XdSamlAuthModule::buttonFile)) xd.buttonFile else null
                    // delete new icon if it's the same as an old one
                    if (oldIcon != null && oldIcon.toDataURI() == icon.toDataURI()) {
                        icon.delete()
                    } else {
                        xd.buttonFile = icon
                    }
                }
            } else {
                xd.buttonFile = null
            }
        }
    }

    override fun setupNewUser(user: XdUser, detail: SamlUserDetails) {
        // The visible name falls back from the full name to the login and then to the name id,
        // passed through EmailUtils.trimDomain.
        user.visibleName = EmailUtils.trimDomain(detail.fullName ?: detail.login ?: detail.nameId)
    }

    /**
     * Unlike the visible name, the login never uses the full name, only the login attribute or the
     * name id.
     */
    override fun getNewUserLogin(detail: SamlUserDetails) = EmailUtils.trimDomain(detail.login ?: detail.nameId)
}
