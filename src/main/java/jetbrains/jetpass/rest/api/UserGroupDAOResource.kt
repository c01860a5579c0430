package jetbrains.jetpass.rest.api

import javax.ws.rs.Path

import jetbrains.jetpass.api.authority.UserGroup
import jetbrains.jetpass.dao.dnq.api.authority.JetPassUserGroupDAO
import jetbrains.jetpass.oauth2.rest.security.OAuth
import jetbrains.jetpass.rest.api.resource.MutableDAOResource
import jetbrains.jetpass.rest.dto.UserGroupJSON

/**
 * The user groups of the user service, as its clients (RemoteAPI, jetbrains.jetpass.client) read and change them; calls
 * require OAuth.
 */
@Path("/usergroups")
@OAuth
class UserGroupDAOResource : MutableDAOResource<UserGroup, UserGroupJSON, JetPassUserGroupDAO>() {

    override val dao: JetPassUserGroupDAO get() = api.userGroupDAO

}
