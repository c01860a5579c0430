package jetbrains.jetpass.rest.api

import javax.ws.rs.Path

import jetbrains.jetpass.api.authority.module.AuthModule
import jetbrains.jetpass.dao.dnq.api.authority.module.JetPassAuthModuleDAO
import jetbrains.jetpass.oauth2.rest.security.OAuth
import jetbrains.jetpass.rest.api.resource.MutableDAOResource
import jetbrains.jetpass.rest.dto.AuthmoduleJSON

/**
 * The auth modules of the user service, as its clients (RemoteAPI, jetbrains.jetpass.client) read and change them; calls
 * require OAuth.
 */
@Path("/authmodules")
@OAuth
class AuthModuleDAOResource : MutableDAOResource<AuthModule, AuthmoduleJSON, JetPassAuthModuleDAO>() {

    override val dao: JetPassAuthModuleDAO get() = api.authModuleDAO

}
