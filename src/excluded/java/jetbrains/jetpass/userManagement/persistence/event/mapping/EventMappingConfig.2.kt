package jetbrains.jetpass.userManagement.persistence.event.mapping

import jetbrains.jetpass.api.IdItem
import jetbrains.jetpass.api.authority.details.UserDetails
import jetbrains.jetpass.api.authority.module.AuthModule
import jetbrains.jetpass.api.authority.module.UserCreationAuthModule
import jetbrains.jetpass.auth.module.rest.client.api.ExternalAuthModule
import jetbrains.jetpass.auth.module.rest.client.api.ExternalOAuth2Module
import jetbrains.jetpass.auth.module.rest.client.api.ExternalPasswordAuthModule
import jetbrains.jetpass.userManagement.persistence.dnq.XdBaseUserDetails
import jetbrains.jetpass.userManagement.persistence.dnq.XdUUIDObject
import jetbrains.jetpass.userManagement.persistence.dnq.module.XdAuthModule
import jetbrains.jetpass.userManagement.persistence.dnq.module.XdExternalAuthModule
import jetbrains.jetpass.userManagement.persistence.dnq.module.XdExternalOAuth2Module
import jetbrains.jetpass.userManagement.persistence.dnq.module.XdExternalPasswordAuthModule
import jetbrains.jetpass.userManagement.persistence.dnq.module.XdUserCreationAuthModule

/**
 * Maps the fields common to every UUID-based entity. Every mapper in this file that builds on it
 * calls it first, so its pairs come before each type's own pairs.
 */
fun <XD : XdUUIDObject, I : IdItem> TypeDescriptorBuilder<out XD, out I>.mapUUIDObject() {
    map(EventMappingConfigMapUUIDObjectClosure, EventMappingConfigMapUUIDObjectClosure2)
    map(EventMappingConfigMapUUIDObjectClosure3, EventMappingConfigMapUUIDObjectClosure4)
}

/**
 * Builds on mapUUIDObject, then adds the name and ordinal shared by all auth modules.
 */
fun <XD : XdAuthModule, I : AuthModule> TypeDescriptorBuilder<out XD, out I>.mapAuthModule() {
    mapUUIDObject()
    map(XdAuthModule::name, AuthModule::getName)
    map(XdAuthModule::ordinal, AuthModule::getOrdinal)
}

fun <XD : XdUserCreationAuthModule, I : UserCreationAuthModule> TypeDescriptorBuilder<out XD, out I>.mapUserCreationAuthModule() {
    mapAuthModule()
    map(EventMappingConfigMapUserCreationAuthModuleClosure, EventMappingConfigMapUserCreationAuthModuleClosure2)
}

/**
 * Chain order is UUID object, then auth module, then user-creation module, then external module.
 * Each level adds only its own pairs on top of the level it calls.
 */
fun <XD : XdExternalAuthModule, I : ExternalAuthModule> TypeDescriptorBuilder<out XD, out I>.mapExternalAuthModule() {
    mapUserCreationAuthModule()
    map(XdExternalAuthModule::url, ExternalAuthModule::getServerUrl)
    map(XdExternalAuthModule::groupMappings, ExternalAuthModule::getGroupMappings)
    map(XdExternalAuthModule::attributeMappings, ExternalAuthModule::getAttributeMappings)
}

fun <XD : XdExternalOAuth2Module, I : ExternalOAuth2Module> TypeDescriptorBuilder<out XD, out I>.mapExternalOAuth2Module() {
    mapExternalAuthModule()
    // The client secret goes through mapSecret, not map. This keeps it apart from the plain value
    // pairs mapped beside it.
    mapSecret(XdExternalOAuth2Module::clientSecret, ExternalOAuth2Module::getClientSecret)
    map(XdExternalOAuth2Module::extensionGrantType, EventMappingConfigMapExternalOAuth2ModuleClosure4)
}

fun <XD : XdExternalPasswordAuthModule, I : ExternalPasswordAuthModule> TypeDescriptorBuilder<out XD, out I>.mapExternalPasswordModule() {
    mapExternalAuthModule()
    map(EventMappingConfigMapExternalPasswordModuleClosure, EventMappingConfigMapExternalPasswordModuleClosure2)
    // The API-side accessor is null here, so this entity field has no counterpart on the API side.
    map(EventMappingConfigMapExternalPasswordModuleClosure3, null)
    map(EventMappingConfigMapExternalPasswordModuleClosure4, EventMappingConfigMapExternalPasswordModuleClosure5)
}

fun <XD : XdBaseUserDetails, I : UserDetails> TypeDescriptorBuilder<out XD, out I>.mapUserDetails() {
    mapUUIDObject()
    // These four entity-side mappings pass null for the API accessor. Only the last pair has
    // accessors on both sides.
    map(EventMappingConfigMapUserDetailsClosure, null)
    map(EventMappingConfigMapUserDetailsClosure2, null)
    map(EventMappingConfigMapUserDetailsClosure3, null)
    map(EventMappingConfigMapUserDetailsClosure4, null)
    map(EventMappingConfigMapUserDetailsClosure5, EventMappingConfigMapUserDetailsClosure6)
}
