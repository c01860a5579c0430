package jetbrains.jetpass.rest.api

import javax.ws.rs.Path

import jetbrains.jetpass.api.authority.details.UserDetails
import jetbrains.jetpass.dao.dnq.api.authority.details.JetPassUserDetailsDAO
import jetbrains.jetpass.oauth2.rest.security.OAuth
import jetbrains.jetpass.rest.api.resource.MutableDAOResource
import jetbrains.jetpass.rest.dto.DetailsJSON

/**
 * The user details (logins) of the user service, as its clients (RemoteAPI, jetbrains.jetpass.client) read and change them; calls
 * require OAuth.
 */
@Path("/userdetails")
@OAuth
class UserDetailsDAOResource : MutableDAOResource<UserDetails, DetailsJSON, JetPassUserDetailsDAO>() {

    override val dao: JetPassUserDetailsDAO get() = api.userDetailsDAO

}
