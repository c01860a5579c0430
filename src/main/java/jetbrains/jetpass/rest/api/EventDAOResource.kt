/*
 * Publishes events at /events through the generic DAOResource base. The only wiring here is the
 * dao getter, which reads api.eventDAO.
 */
package jetbrains.jetpass.rest.api

import javax.ws.rs.Path

import jetbrains.jetpass.api.event.Event
import jetbrains.jetpass.dao.dnq.api.event.JetPassEventDAO
import jetbrains.jetpass.oauth2.rest.security.OAuth
import jetbrains.jetpass.rest.api.resource.DAOResource
import jetbrains.jetpass.rest.dto.EventJSON

@Path("/events")
@OAuth
class EventDAOResource : DAOResource<Event, EventJSON, JetPassEventDAO>() {
    override val dao: JetPassEventDAO
        get() = api.eventDAO
}
