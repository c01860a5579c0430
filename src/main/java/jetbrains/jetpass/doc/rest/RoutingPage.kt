/*
 * Builds schemas for paged collection responses. Each page type joins the shared BasePage, which
 * holds skip, total, top and a required type discriminator. It adds an array property named after
 * the items property, whose elements refer to the resource's JSON type.
 */
package jetbrains.jetpass.doc.rest

import io.swagger.v3.oas.models.media.ArraySchema
import io.swagger.v3.oas.models.media.ComposedSchema
import io.swagger.v3.oas.models.media.Discriminator
import io.swagger.v3.oas.models.media.Schema
import io.swagger.v3.oas.models.media.StringSchema

class RoutingPage(private val jsonType: String, private val elementName: String) {

    companion object {
        const val BASE_PAGE = "BasePage"
        val BASE_PAGE_SCHEMA: Schema<*> = Schema<Any>()
                .apply {
                    name = BASE_PAGE
                    required(listOf("type"))
                    discriminator(Discriminator().propertyName("type"))
                }
                .properties(mapOf(
                        "skip" to INT_SCHEMA,
                        "total" to INT_SCHEMA,
                        "top" to INT_SCHEMA,
                        "type" to StringSchema()
                ))
    }

    /**
     * For example, "users" gives "UsersPage"; only the first character is upper-cased.
     */
    val typeName: String = "${elementName.capitalize()}Page"

    /**
     * The BasePage ref resolves because generate registers BASE_PAGE_SCHEMA under that name.
     */
    fun schema(): Schema<*> = ComposedSchema()
            .allOf(listOf(BASE_PAGE.ref))
            .properties(mapOf(
                    elementName to ArraySchema().items(jsonType.ref)
            ))

}
