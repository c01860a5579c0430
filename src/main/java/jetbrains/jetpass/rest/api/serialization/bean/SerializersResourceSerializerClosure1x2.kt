/*
 * A stateless two-argument function that passes a nullable string to the resource's setName
 * method.
 */
package jetbrains.jetpass.rest.api.serialization.bean

import jetbrains.jetpass.rest.dto.ResourceJSON

internal object SerializersResourceSerializerClosure1x2 : Function2<ResourceJSON, String?, Unit> {

    override fun invoke(resource: ResourceJSON, value: String?) {
        resource.setName(value)
    }
}
