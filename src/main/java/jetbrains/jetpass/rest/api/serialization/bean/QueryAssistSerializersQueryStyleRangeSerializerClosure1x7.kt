/*
 * Writes a nullable title string onto a query style range DTO through setTitle, passing a null
 * value on to the setter as given.
 */
package jetbrains.jetpass.rest.api.serialization.bean

import jetbrains.jetpass.rest.dto.QueryStyleRangeJSON

internal object QueryAssistSerializersQueryStyleRangeSerializerClosure1x7 : (QueryStyleRangeJSON, String?) -> Unit {
    override fun invoke(json: QueryStyleRangeJSON, title: String?) {
        json.setTitle(title)
    }
}
