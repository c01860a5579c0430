package jetbrains.jetpass.rest.api

import javax.ws.rs.Path

import jetbrains.jetpass.api.Service
import jetbrains.jetpass.dao.dnq.api.JetPassServiceDAO
import jetbrains.jetpass.oauth2.rest.security.OAuth
import jetbrains.jetpass.rest.api.resource.MutableDAOResource
import jetbrains.jetpass.rest.dto.ServiceJSON

/**
 * The services of the user service, as its clients (RemoteAPI, jetbrains.jetpass.client) read and change them; calls
 * require OAuth.
 */
@Path("/services")
@OAuth
class ServiceDAOResource : MutableDAOResource<Service, ServiceJSON, JetPassServiceDAO>() {

    override val dao: JetPassServiceDAO get() = api.serviceDAO

}
