/*
 * A stateless two-argument function that stores a nullable string in the service's key property.
 */
package jetbrains.jetpass.rest.api.serialization.bean

import jetbrains.jetpass.rest.dto.ServiceJSON

internal object SerializersServiceSerializerClosure1x1 : Function2<ServiceJSON, String?, Unit> {

    override fun invoke(service: ServiceJSON, value: String?) {
        service.key = value
    }
}
