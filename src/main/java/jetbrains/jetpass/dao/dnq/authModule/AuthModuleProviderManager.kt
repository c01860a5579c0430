/*
 * Finds the provider that handles an auth-module API class or a stored module entity, and the
 * serializer that handles an API user-details object or a stored details entity. Each lookup takes
 * the first match in the injected list's order. Lookups by class are cached in a concurrent map,
 * while lookups by entity or object scan the list on every call. An unmatched module throws
 * IllegalArgumentException after logging an error, and an unmatched serializer yields null.
 */
package jetbrains.jetpass.dao.dnq.authModule

import java.util.concurrent.ConcurrentHashMap
import jetbrains.jetpass.api.authority.details.UserDetails
import jetbrains.jetpass.api.authority.module.AuthModule
import jetbrains.jetpass.dao.dnq.api.authority.details.UserDetailsSerializer
import jetbrains.jetpass.dao.dnq.api.authority.module.AuthModuleProvider
import jetbrains.jetpass.userManagement.persistence.dnq.XdBaseUserDetails
import jetbrains.jetpass.userManagement.persistence.dnq.module.XdAuthModule
import jetbrains.jetpass.webr.DnqUtils
import mu.KLogging
import org.springframework.beans.factory.annotation.Autowired
import org.springframework.stereotype.Component

@Component("authModuleProviderManager")
open class AuthModuleProviderManager {
    @Autowired
    var modulesProviders: List<AuthModuleProvider<*, *>> = emptyList()

    @Autowired
    var userDetailsSerializers: List<UserDetailsSerializer<*, *>> = emptyList()

    @Suppress("UNCHECKED_CAST")
    fun getProvider(apiType: Class<*>): AuthModuleProvider<AuthModule, XdAuthModule> = class2module[apiType] ?: run {
        val module = modulesProviders.firstOrNull {
            it.apiType.isAssignableFrom(apiType)
        } as AuthModuleProvider<AuthModule, XdAuthModule>? ?: run {
            logger.error { "Module for class: ${apiType.canonicalName} not found." }
            throw IllegalArgumentException("Unknown type: ${apiType.simpleName}")
        }
        // putIfAbsent keeps whatever entry is already cached, but this call still returns the
        // provider it just found.
        class2module.putIfAbsent(apiType, module)
        module
    }

    @Suppress("UNCHECKED_CAST")
    fun getProvider(xd: XdAuthModule): AuthModuleProvider<AuthModule, XdAuthModule> = modulesProviders.firstOrNull {
        // This lookup is not cached. It matches the persisted entity's type against each
        // provider's entity type through DnqUtils._instanceOf.
        DnqUtils._instanceOf(xd.entity, it.entityType.entityType)
    } as AuthModuleProvider<AuthModule, XdAuthModule>? ?: run {
        logger.error { "Module for entity: ${xd.entity.type} not found." }
        throw IllegalArgumentException("Unknown type: ${xd.entity.type}")
    }

    @Suppress("UNCHECKED_CAST")
    fun findSerializer(item: UserDetails): UserDetailsSerializer<UserDetails, XdBaseUserDetails>? = userDetailsSerializers.firstOrNull {
        it.apiType.java.isInstance(item)
    } as UserDetailsSerializer<UserDetails, XdBaseUserDetails>?

    @Suppress("UNCHECKED_CAST")
    fun findSerializer(xd: XdBaseUserDetails): UserDetailsSerializer<UserDetails, XdBaseUserDetails>? = userDetailsSerializers.firstOrNull {
        DnqUtils._instanceOf(xd.entity, it.entityType.entityType)
    } as UserDetailsSerializer<UserDetails, XdBaseUserDetails>?

    companion object : KLogging()

    /**
     * The keys are the classes callers ask for, not the providers' own apiTypes, so each subclass
     * gets its own entry.
     */
    private val class2module = ConcurrentHashMap<Class<*>, AuthModuleProvider<AuthModule, XdAuthModule>>()
}
