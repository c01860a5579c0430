/*
 * Writes a nullable string into an AliasJSON's action field, storing null unchanged.
 */
package jetbrains.jetpass.rest.api.serialization.bean

import jetbrains.jetpass.rest.dto.AliasJSON

internal object SerializersAliasSerializerClosure1x1 : Function2<AliasJSON, String?, Unit> {
    override fun invoke(p1: AliasJSON, p2: String?) {
        p1.action = p2
    }
}
