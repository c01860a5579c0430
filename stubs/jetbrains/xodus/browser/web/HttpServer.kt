// Stand-in written for this program: the entity browser as a servlet. It serves the start page
// and a read-only JSON API: GET /api/dbs (the stores), GET /api/dbs/{n}/types (entity types of a
// store) and GET /api/dbs/{n}/entities?type=T&offset=0&limit=50 (entities of a type). Each call
// runs through the features installed by installAdditionalFeatures().
package jetbrains.xodus.browser.web

import com.fasterxml.jackson.databind.ObjectMapper
import io.ktor.application.Application
import io.ktor.application.ApplicationCall
import io.ktor.server.servlet.ServletApplicationRequest
import io.ktor.server.servlet.ServletApplicationResponse
import jetbrains.exodus.entitystore.PersistentEntityStoreImpl
import javax.servlet.http.HttpServlet
import javax.servlet.http.HttpServletRequest
import javax.servlet.http.HttpServletResponse

abstract class HttpServer(val webApplication: EmbeddableWebApplication, val appContext: String) : HttpServlet() {

    open val indexHtml: IndexHtml = IndexHtml(appContext)

    private val application: Application by lazy { Application().apply { installAdditionalFeatures() } }

    private val mapper = ObjectMapper()

    open fun Application.installAdditionalFeatures() {}

    override fun service(req: HttpServletRequest, resp: HttpServletResponse) {
        val call = ApplicationCall(application, ServletApplicationRequest(req), ServletApplicationResponse(resp))
        application.execute(call) { handle(req, resp) }
    }

    private fun handle(req: HttpServletRequest, resp: HttpServletResponse) {
        // Every method but GET gets 405 here, so this stub takes no changes, unlike the Xodus
        // entity browser, which can also create, edit and delete entities in stores that are not
        // read-only.
        if (req.method != "GET") {
            resp.sendError(HttpServletResponse.SC_METHOD_NOT_ALLOWED)
            return
        }
        val path = (req.pathInfo ?: "/").trimEnd('/')
        if (path.isEmpty() || path == "/index.html") {
            resp.contentType = "text/html;charset=UTF-8"
            resp.writer.write(indexHtml.render())
            return
        }
        val parts = path.trimStart('/').split('/')
        if (parts.size < 2 || parts[0] != "api" || parts[1] != "dbs") {
            resp.sendError(HttpServletResponse.SC_NOT_FOUND)
            return
        }
        val stores = webApplication.stores()
        val result: Any = if (parts.size == 2) {
            stores.mapIndexed { i, store -> mapOf("id" to i, "location" to store.location, "readonly" to webApplication.isReadonly(store)) }
        } else {
            val store = parts[2].toIntOrNull()?.let { stores.getOrNull(it) }
            if (store == null) {
                resp.sendError(HttpServletResponse.SC_NOT_FOUND)
                return
            }
            when (parts.getOrNull(3)) {
                "types" -> store.entityTypes
                "entities" -> entities(store, req)
                else -> {
                    resp.sendError(HttpServletResponse.SC_NOT_FOUND)
                    return
                }
            } ?: emptyList<Any>()
        }
        resp.contentType = "application/json;charset=UTF-8"
        mapper.writeValue(resp.writer, result)
    }

    private fun entities(store: PersistentEntityStoreImpl, req: HttpServletRequest): List<Map<String, Any?>>? {
        val type = req.getParameter("type") ?: return null
        if (!store.hasEntityType(type)) return emptyList()
        val offset = req.getParameter("offset")?.toIntOrNull()?.coerceAtLeast(0) ?: 0
        val limit = req.getParameter("limit")?.toIntOrNull()?.coerceIn(1, 1000) ?: 50
        return store.getRecords(store.getEntityTypeId(type)).drop(offset).take(limit).map { record ->
            mapOf("id" to record.id.toString(), "properties" to record.properties.mapValues { it.value?.toString() })
        }
    }
}
