package jetbrains.jetpass.dao.dnq.authModule

import jetbrains.jetpass.api.authority.details.UserDetails
import jetbrains.jetpass.api.authority.module.AuthModule
import jetbrains.jetpass.auth.module.rest.client.api.ExternalAuthModule
import jetbrains.jetpass.dao.dnq.api.authority.module.UserCreationAuthModuleProvider
import jetbrains.jetpass.userManagement.persistence.dnq.XdUUIDObjectNaturalEntityType
import jetbrains.jetpass.userManagement.persistence.dnq.module.XdExternalAuthModule
import kotlinx.dnq.XdEntity
import kotlinx.dnq.util.setIfNotNull
import kotlin.reflect.KMutableProperty1

/**
 * Provider of the auth modules that check users against an outside server: null fields on the item
 * leave the stored server url and timeouts unchanged.
 */
abstract class ExternalAuthModuleProvider<I : ExternalAuthModule, E : XdExternalAuthModule, D : UserDetails> :
    UserCreationAuthModuleProvider<I, E, D>() {

    override fun updateEntity(xd: E, item: I) {
        super.updateEntity(xd, item)
        xd.setIfNotNull(XdExternalAuthModule::url, item.serverUrl)
        xd.setIfNotNull(XdExternalAuthModule::connectionTimeout, item.connectionTimeout)
        xd.setIfNotNull(XdExternalAuthModule::readTimeout, item.readTimeout)
    }

    /** Writes the transformed value unless the value is null (null means "leave it"). */
    protected fun <X : XdEntity, T> X.setIfNotNull(property: KMutableProperty1<X, T?>, value: T?, transform: (T) -> T?) {
        if (value != null) property.set(this, transform(value))
    }

    companion object {
        /** The stored module of the entity type with the id of the given module, null if there is none. */
        fun <XD : XdExternalAuthModule> resolveAuthModule(authModule: AuthModule?, entityType: XdUUIDObjectNaturalEntityType<XD>): XD? =
            entityType.resolve(authModule?.id)
    }
}
