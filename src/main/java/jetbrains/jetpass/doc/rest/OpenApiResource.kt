/*
 * Serves the generated OpenAPI model as indented JSON at openapi.json. The model is built on the
 * first GET an instance handles and is reused after that. It takes the main app's version, its
 * default service home URL, and whether it is hosted, which picks the license URL.
 */
package jetbrains.jetpass.doc.rest

import com.fasterxml.jackson.annotation.JsonInclude
import com.fasterxml.jackson.databind.ObjectMapper
import com.fasterxml.jackson.databind.SerializationFeature
import io.swagger.v3.oas.models.OpenAPI
import jetbrains.jetpass.service.api.JetPassMainApp
import jetbrains.jetpass.spring.bean
import javax.ws.rs.GET
import javax.ws.rs.Path
import javax.ws.rs.Produces
import javax.ws.rs.core.MediaType
import javax.ws.rs.core.Response

@Path("openapi.json")
class OpenApiResource {

    private val jetPass by bean<JetPassMainApp>()

    /**
     * Lazy, so the bean is read only once; later version or home URL changes are not reflected in
     * this instance.
     */
    private val openApi: OpenAPI by lazy {
        val hubVersion = jetPass.hubVersion
        val homeUrl = jetPass.defaultService.homeUrl
        OpenApiGenerator(hubVersion,
                homeUrl,
                "Hub REST API",
                "JetBrains Teamware Connector",
                if (jetPass.isHostedInstance())
                    "https://www.jetbrains.com/legal/agreements/youtrack_incloud.html"
                else
                    "https://www.jetbrains.com/hub/download/license.html").generate()
    }

    private val objectMapper = ObjectMapper().apply {
        enable(SerializationFeature.INDENT_OUTPUT)
        // Null fields are left out, so unset swagger model properties don't appear.
        setSerializationInclusion(JsonInclude.Include.NON_NULL)
    }

    @GET
    @Produces(MediaType.APPLICATION_JSON)
    fun get(): Response = Response.ok(objectMapper.writeValueAsString(openApi)).build()
}
