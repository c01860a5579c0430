/*
 * Reads and deletes events under the events path of the root target and asks the server for query
 * completion there. Lookups chain id, paging and field parameters onto the shared target, ask for
 * JSON and attach the optional token holder. Deletion and query assist go through shared target
 * helpers with the same token holder. A single-event lookup returns null on a 404.
 */
package jetbrains.jetpass.client.accounts

import com.intellij.hub.auth.oauth2.consumer.TokenHolder

import javax.ws.rs.WebApplicationException
import javax.ws.rs.client.WebTarget
import javax.ws.rs.core.Response
import javax.xml.bind.annotation.XmlAccessType
import javax.xml.bind.annotation.XmlAccessorType
import javax.xml.bind.annotation.XmlElement

import jetbrains.jetpass.client.BaseFilter
import jetbrains.jetpass.client.FieldPartial
import jetbrains.jetpass.rest.dto.EventJSON
import jetbrains.jetpass.rest.dto.QueryAssistJSON
import jetbrains.mps.webr.rpc.rest.json.common.runtime.BasePage

class EventClient(rootResource: WebTarget, val tokenHolder: TokenHolder<*>? = null) {
  val resource = rootResource.path("events")

  /**
   * Both arguments may be null; with no filter, the total flag falls back to false.
   */
  fun getEventPage(filter: BaseFilter<*>? = null, partial: FieldPartial<Partial.Event>? = null): Page =
    resource.pageParams(filter).fieldsParam(partial, filter?.isTotalRequested ?: false)
      .requestJSON()
      .authenticate(tokenHolder)
      .get(Page::class.java)

  fun getEvent(eventId: String, partial: FieldPartial<Partial.Event>? = null): EventJSON? =
    try {
      resource.byProperty(null).id(eventId)
        .fieldsParam(partial)
        .requestJSON()
        .authenticate(tokenHolder)
        .get(EventJSON::class.java)
    } catch (ex: WebApplicationException) {
      // a missing event is reported as null, other failures are rethrown
      if (ex.response.status != Response.Status.NOT_FOUND.statusCode) {
        throw ex
      }

      null
    }

  fun deleteEvent(eventId: String) {
    resource.deleteResource(eventId, null, tokenHolder)
  }

  /**
   * The caret defaults to the end of the query, for example 5 for "state", or to 0 when the query
   * is null.
   */
  fun queryAssist(query: String?, caret: Int? = query?.length ?: 0, partial: FieldPartial<Partial.QueryAssist>? = null): QueryAssistJSON = resource.queryAssist(query, caret, partial, tokenHolder)

  @XmlAccessorType(XmlAccessType.FIELD)
  class Page : BasePage<EventJSON>() {
    // Events arrive under an events element rather than items, and a missing element yields an
    // empty list.
    @XmlElement(name = "events")
    private var events: List<EventJSON>? = null

    fun getEvents() = events ?: emptyList()

    // The generic item accessor delegates here, so base-page callers see the same events list.
    override fun getItems() = getEvents()
  }
}
