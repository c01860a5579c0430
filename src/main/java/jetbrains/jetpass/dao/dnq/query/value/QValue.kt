/*
 * Gathers, in one singleton, the value patterns that query filters can name. Some fields only
 * re-expose patterns declared at top level. The rest each build a PropertyValuePattern for one
 * property of a persisted Xd entity, from a braced placeholder, a display label, the dnq entity
 * type of that class and two or three closures. Most of them share
 * PropertyValuePatternPatternClosure as their last closure. Every field is built once, when the
 * object is first used, and const creates constant patterns on demand.
 */
package jetbrains.jetpass.dao.dnq.query.value

import jetbrains.gap.filter.query.context.execute.ConstValuePattern
import jetbrains.jetpass.userManagement.persistence.dnq.XdBaseUser
import jetbrains.jetpass.userManagement.persistence.dnq.XdBaseUserGroup
import jetbrains.jetpass.userManagement.persistence.dnq.XdCertificate
import jetbrains.jetpass.userManagement.persistence.dnq.XdEmailContact
import jetbrains.jetpass.userManagement.persistence.dnq.XdJabberContact
import jetbrains.jetpass.userManagement.persistence.dnq.XdKeyStore
import jetbrains.jetpass.userManagement.persistence.dnq.XdLoginUserDetails
import jetbrains.jetpass.userManagement.persistence.dnq.XdOrganization
import jetbrains.jetpass.userManagement.persistence.dnq.XdPermission
import jetbrains.jetpass.userManagement.persistence.dnq.XdProfileAttributePrototype
import jetbrains.jetpass.userManagement.persistence.dnq.XdProject
import jetbrains.jetpass.userManagement.persistence.dnq.XdResource
import jetbrains.jetpass.userManagement.persistence.dnq.XdRole
import jetbrains.jetpass.userManagement.persistence.dnq.XdService
import jetbrains.jetpass.userManagement.persistence.dnq.XdVCSUserName
import jetbrains.jetpass.userManagement.persistence.dnq.XdWidget
import jetbrains.jetpass.userManagement.persistence.dnq.module.XdAuthModule
import jetbrains.jetpass.userManagement.persistence.dnq.module.XdExternalAuthModule
import kotlinx.dnq.util.entityType

/**
 * As a Kotlin object, all of these vals are created together the first time QValue is used, so an
 * exception from any one constructor shows up at that first use, whichever field was asked for.
 */
object QValue {
    /**
     * Plain aliases like this one return the very instance held by the top-level val, so an
     * identity comparison finds no difference between the two routes.
     */
    val auditEventType = auditEventTypeQueryFieldValuePattern

    val entityType = entityTypeQueryFieldValuePattern

    val authModule = authModuleQueryFieldValuePattern

    /**
     * The generic type argument and the entityType argument both name XdAuthModule, so a change to
     * one needs the same change to the other.
     */
    val authModuleName = PropertyValuePattern<XdAuthModule>("{authModuleName}", "Auth Module Names", XdAuthModule::class.java.entityType, QValueAuthModuleNameClosure, PropertyValuePatternPatternClosure)

    val authModuleType = authModuleTypeQueryFieldValuePattern

    /**
     * This placeholder is spelled with an upper-case URL, unlike the property name, so anything
     * that looks it up by text must use that spelling. It is also bound to XdExternalAuthModule,
     * not to XdAuthModule as authModuleName is.
     */
    val authModuleServerUrl = PropertyValuePattern<XdExternalAuthModule>("{authModuleServerURL}", "Auth Module Server URL", XdExternalAuthModule::class.java.entityType, QValueAuthModuleServerUrlClosure, PropertyValuePatternPatternClosure)

    val certificateName = PropertyValuePattern<XdCertificate>("{certificateName}", "Trusted Certificate Names", XdCertificate::class.java.entityType, QValueCertificateNameClosure, PropertyValuePatternPatternClosure)

    val prototypeName = PropertyValuePattern<XdProfileAttributePrototype>("{prototypeName}", "Custom Attribute Names", XdProfileAttributePrototype::class.java.entityType, QValuePrototypeNameClosure, PropertyValuePatternPatternClosure)

    val keyStoreName = PropertyValuePattern<XdKeyStore>("{keyStoreName}", "SSL Key Store Names", XdKeyStore::class.java.entityType, QValueKeyStoreNameClosure, PropertyValuePatternPatternClosure)

    val group = groupQueryFieldValuePattern

    val groupName = PropertyValuePattern<XdBaseUserGroup>("{groupName}", "Group Names", XdBaseUserGroup::class.java.entityType, QValueGroupNameClosure, PropertyValuePatternPatternClosure)

    val permission = permissionQueryFieldValuePattern

    val permissionEntityType = PropertyValuePattern<XdPermission>("{permissionEntityType}", "Entity Types", XdPermission::class.java.entityType, QValuePermissionEntityTypeClosure, PropertyValuePatternPatternClosure)

    /**
     * Of the four permission patterns, only this one passes its own second closure,
     * QValuePermissionKeyClosure2, in place of the shared default.
     */
    val permissionKey = PropertyValuePattern<XdPermission>("{permissionKey}", "Permission Keys", XdPermission::class.java.entityType, QValuePermissionKeyClosure, QValuePermissionKeyClosure2)

    val permissionName = PropertyValuePattern<XdPermission>("{permissionName}", "Permission Names", XdPermission::class.java.entityType, QValuePermissionNameClosure, PropertyValuePatternPatternClosure)

    val permissionOperation = PropertyValuePattern<XdPermission>("{permissionOperation}", "Permission Operations", XdPermission::class.java.entityType, QValuePermissionOperationClosure, PropertyValuePatternPatternClosure)

    val project = projectQueryFieldValuePattern

    /**
     * Every placeholder in this object is unique except "{email}", which authEmail and
     * profileEmail both use.
     */
    val projectKey = PropertyValuePattern<XdProject>("{projectKey}", "Project Keys", XdProject::class.java.entityType, QValueProjectKeyClosure, PropertyValuePatternPatternClosure)

    val projectName = PropertyValuePattern<XdProject>("{projectName}", "Project Names", XdProject::class.java.entityType, QValueProjectNameClosure, PropertyValuePatternPatternClosure)

    val organization = organizationQueryFieldValuePattern

    val organizationName = PropertyValuePattern<XdOrganization>("{organizationName}", "Organization Names", XdOrganization::class.java.entityType, QValueOrganizationNameClosure, PropertyValuePatternPatternClosure)

    val resource = resourceQueryFieldValuePattern

    val resourceKey = PropertyValuePattern<XdResource>("{resourceKey}", "Resource Keys", XdResource::class.java.entityType, QValueResourceKeyClosure, PropertyValuePatternPatternClosure)

    val resourceName = PropertyValuePattern<XdResource>("{resourceName}", "Resource Names", XdResource::class.java.entityType, QValueResourceNameClosure, PropertyValuePatternPatternClosure)

    val resourceType = PropertyValuePattern<XdResource>("{resourceType}", "Resource Types", XdResource::class.java.entityType, QValueResourceTypeClosure, PropertyValuePatternPatternClosure)

    val role = roleQueryFieldValuePattern

    val roleKey = PropertyValuePattern<XdRole>("{roleKey}", "Role Keys", XdRole::class.java.entityType, QValueRoleKeyClosure, PropertyValuePatternPatternClosure)

    val roleName = PropertyValuePattern<XdRole>("{roleName}", "Role Names", XdRole::class.java.entityType, QValueRoleNameClosure, PropertyValuePatternPatternClosure)

    val service = serviceQueryFieldValuePattern

    val serviceApplicationName = PropertyValuePattern<XdService>("{serviceApplicationName}", "Application Names", XdService::class.java.entityType, QValueServiceApplicationNameClosure, PropertyValuePatternPatternClosure)

    val serviceName = PropertyValuePattern<XdService>("{serviceName}", "Service Names", XdService::class.java.entityType, QValueServiceNameClosure, PropertyValuePatternPatternClosure)

    val serviceVendor = PropertyValuePattern<XdService>("{serviceVendor}", "Service Vendors", XdService::class.java.entityType, QValueServiceVendorClosure, PropertyValuePatternPatternClosure)

    val serviceVersion = PropertyValuePattern<XdService>("{serviceVersion}", "Service Versions", XdService::class.java.entityType, QValueServiceVersionClosure, PropertyValuePatternPatternClosure)

    /**
     * Alias kept under the referenced val's name exactly as it is spelled.
     */
    val team = teamQueryFiledValuePattern

    val user = userQueryFieldValuePattern

    /**
     * The three XdBaseUser patterns each pair their first closure with a second closure of their
     * own, not the shared default.
     */
    val userLogin = PropertyValuePattern<XdBaseUser>("{userLogin}", "Logins", XdBaseUser::class.java.entityType, QValueUserLoginClosure, QValueUserLoginClosure2)

    val userUsername = PropertyValuePattern<XdBaseUser>("{userUsername}", "Usernames", XdBaseUser::class.java.entityType, QValueUserUsernameClosure, QValueUserUsernameClosure2)

    val userName = PropertyValuePattern<XdBaseUser>("{userName}", "Names", XdBaseUser::class.java.entityType, QValueUserNameClosure, QValueUserNameClosure2)

    // suggestions keep only entries whose user is readable (non-full check)
    val userCoreLogin = PropertyValuePattern<XdLoginUserDetails>("{userCoreLogin}", "Built-in Logins", XdLoginUserDetails::class.java.entityType, QValueUserCoreLoginClosure, { filterIsReadable = { QValueSpecialInlinedLoginPatternClosure1x1(false)(it) } })

    /**
     * Like the user patterns, this one passes a second closure of its own and does not use
     * PropertyValuePatternPatternClosure.
     */
    val vcsUserName = PropertyValuePattern<XdVCSUserName>("{vcsUserName}", "VCS User Names", XdVCSUserName::class.java.entityType, QValueVcsUserNameClosure, QValueVcsUserNameClosure2)

    /**
     * This is the only shape here with three closures. The third argument position takes the
     * Closure3 and the last takes the Closure2.
     */
    val authEmail = PropertyValuePattern<XdEmailContact>("{email}", "Emails", XdEmailContact::class.java.entityType, QValueAuthEmailClosure, QValueAuthEmailClosure3, QValueAuthEmailClosure2)

    /**
     * The placeholder, label and entity type are identical to those of authEmail, and only the
     * three closures differ. Code that holds just the placeholder text therefore cannot tell these
     * two patterns apart.
     */
    val profileEmail = PropertyValuePattern<XdEmailContact>("{email}", "Emails", XdEmailContact::class.java.entityType, QValueProfileEmailClosure, QValueProfileEmailClosure3, QValueProfileEmailClosure2)

    /**
     * This pattern uses the placeholder "{jabber}" and a second closure of its own.
     */
    val jabber = PropertyValuePattern<XdJabberContact>("{jabber}", "Jabber", XdJabberContact::class.java.entityType, QValueJabberClosure, QValueJabberClosure2)

    val widgetKey = PropertyValuePattern<XdWidget>("{widgetKey}", "Widget Keys", XdWidget::class.java.entityType, QValueWidgetKeyClosure, PropertyValuePatternPatternClosure)

    /**
     * These last three are aliases that name no Xd class here, so what they match is set where the
     * referenced vals are declared.
     */
    val dateTime = dateTimeQueryFieldValuePattern

    val number = numberQueryFieldValuePattern

    val value = valueQueryFieldValuePattern

    /**
     * Builds a new ConstValuePattern on every call with no caching, so two calls with the same
     * arguments return distinct objects. The placeholder is passed through as given, so callers
     * must supply any braces themselves.
     */
    fun const(placeholder: String, description: String) = ConstValuePattern(placeholder, description)
}
