/*
 * Wraps the widgets REST collection under a root target. Create, page, fetch, update, delete and
 * query-assist calls follow the same request chain as the other resource clients. Extra calls send
 * and receive widget archives as raw streams. Each request starts at resource, may add field or
 * paging parameters, and goes through authenticate with the optional tokenHolder. Lookup by id
 * turns a 404 into null, and pages decode into the nested Page class.
 */
package jetbrains.jetpass.client.accounts

import com.intellij.hub.auth.oauth2.consumer.TokenHolder
import java.io.InputStream
import javax.ws.rs.WebApplicationException
import javax.ws.rs.client.Entity
import javax.ws.rs.client.WebTarget
import javax.ws.rs.core.MediaType
import javax.ws.rs.core.Response
import javax.xml.bind.annotation.XmlAccessType
import javax.xml.bind.annotation.XmlAccessorType
import javax.xml.bind.annotation.XmlElement
import jetbrains.jetpass.client.BaseFilter
import jetbrains.jetpass.client.FieldPartial
import jetbrains.jetpass.client.accounts.Partial.QueryAssist
import jetbrains.jetpass.client.accounts.Partial.Widget
import jetbrains.jetpass.rest.dto.QueryAssistJSON
import jetbrains.jetpass.rest.dto.WidgetJSON
import jetbrains.mps.webr.rpc.rest.json.common.runtime.BasePage

class WidgetClient(rootResource: WebTarget, val tokenHolder: TokenHolder<*>? = null) {
    val resource = rootResource.path("widgets")

    fun createWidget(newWidget: WidgetJSON, partial: FieldPartial<Widget>? = Partial.widget(Widget.ID)): WidgetJSON {
        return resource.fieldsParam(partial)
            .requestJSON()
            .authenticate(tokenHolder)
            .post(Entity.json(newWidget), WidgetJSON::class.java)
    }

    /**
     * isTotalRequested is taken from the filter, defaults to false when filter is null, and is
     * forwarded to fieldsParam.
     */
    fun getWidgetPage(filter: BaseFilter<*>? = null, partial: FieldPartial<Widget>? = Partial.widget(Widget.ID)): WidgetClient.Page {
        return resource.pageParams(filter).fieldsParam(partial, filter?.isTotalRequested ?: false)
            .requestJSON()
            .authenticate(tokenHolder)
            .get(WidgetClient.Page::class.java)
    }

    /**
     * Any error other than 404 is rethrown; a 404 falls through to the null return below.
     */
    fun getWidget(widgetId: String, partial: FieldPartial<Widget>? = Partial.widget(Widget.ID)): WidgetJSON? {
        try {
            return resource.byProperty(null).id(widgetId).fieldsParam(partial)
                .requestJSON()
                .authenticate(tokenHolder)
                .get(WidgetJSON::class.java)
        } catch (ex: WebApplicationException) {
            if (ex.response.status != Response.Status.NOT_FOUND.statusCode) throw ex
        }

        return null
    }

    fun updateWidget(widgetId: String, patch: WidgetJSON) {
        resource.updateResource(widgetId, patch, tokenHolder)
    }

    fun deleteWidget(widgetId: String, successorId: String? = null) {
        resource.deleteResource(widgetId, successorId, tokenHolder)
    }

    /**
     * Without a query the caret defaults to 0; for query "abc" it defaults to 3.
     */
    fun queryAssist(query: String? = null, caret: Int? = (query?.length ?: 0), partial: FieldPartial<QueryAssist>? = null): QueryAssistJSON {
        return resource.queryAssist(query, caret, partial, tokenHolder)
    }

    /**
     * Uploads the zip stream as application/zip to the preview subpath and reads back a
     * WidgetJSON, requesting only the ID field by default.
     */
    fun previewArchive(archive: InputStream, partial: FieldPartial<Widget>? = Partial.widget(Widget.ID)): WidgetJSON {
        return resource.path("preview").fieldsParam(partial)
                .requestJSON()
                .authenticate(tokenHolder)
                .post(Entity.entity(archive, MediaType.valueOf("application/zip")), WidgetJSON::class.java)
    }

    /**
     * Requests the archive subpath of the widget as application/zip and returns the response body
     * as a raw stream instead of decoding it.
     */
    fun getArchive(widgetId: String): InputStream {
        return resource.id(widgetId).path("archive")
            .request("application/zip")
            .authenticate(tokenHolder)
            .get(InputStream::class.java)
    }

    /**
     * filePath is appended to the archive path of the widget, and that file is requested as an
     * octet-stream and returned undecoded.
     */
    fun getFileFromArchive(widgetId: String, filePath: String): InputStream {
        return resource.id(widgetId).path("archive").path(filePath)
            .request(MediaType.APPLICATION_OCTET_STREAM_TYPE)
            .authenticate(tokenHolder)
            .get(InputStream::class.java)
    }

    /**
     * JAXB fills widgetList from the widgets element by field access; both widgets and getItems
     * return an empty list when that element is missing.
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    class Page : BasePage<WidgetJSON>() {
        @XmlElement(name = "widgets")
        private var widgetList: List<WidgetJSON>? = null

        val widgets: List<WidgetJSON>
            get() = widgetList ?: emptyList()

        override fun getItems(): List<WidgetJSON> = widgetList ?: emptyList()
    }
}
