/*
 * Registers with Spring the serializer that writes CachedPermission items as CachedPermissionJSON.
 */
package jetbrains.jetpass.rest.api.serialization.bean

import jetbrains.jetpass.api.security.CachedPermission
import jetbrains.jetpass.rest.api.serialization.impl.InheritedJSONSerializer
import jetbrains.jetpass.rest.dto.CachedPermissionJSON
import org.springframework.context.annotation.Bean
import org.springframework.context.annotation.Configuration

@Configuration
open class CachedPermissionSerializers {

    @Bean
    open fun cachedPermissionSerializer(): InheritedJSONSerializer<CachedPermission, CachedPermissionJSON> =
        InheritedJSONSerializer(CachedPermission::class.java, CachedPermissionJSON::class.java)
}
