/*
 * Writes a nullable style string onto a query style range DTO through setStyle, passing a null
 * value on to the setter as given.
 */
package jetbrains.jetpass.rest.api.serialization.bean

import jetbrains.jetpass.rest.dto.QueryStyleRangeJSON

internal object QueryAssistSerializersQueryStyleRangeSerializerClosure1x5 : (QueryStyleRangeJSON, String?) -> Unit {
    override fun invoke(json: QueryStyleRangeJSON, style: String?) {
        json.setStyle(style)
    }
}
