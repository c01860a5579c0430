package jetbrains.jetpass.importing.rest

import javax.ws.rs.Consumes
import javax.ws.rs.POST
import javax.ws.rs.Path
import javax.ws.rs.Produces
import jetbrains.jetpass.dao.dnq.api.JetPassDAOContainer
import jetbrains.jetpass.importing.dto.json.ImportReportJSON
import jetbrains.jetpass.importing.dto.json.ItemJSON
import jetbrains.jetpass.importing.dto.json.MessageJSON
import jetbrains.jetpass.importing.dto.json.MessageType
import jetbrains.jetpass.importing.dto.json.UserBundleJSON
import jetbrains.jetpass.oauth2.rest.security.OAuth
import jetbrains.jetpass.spring.SpringUtils

/**
 * The batch import of users that UsersImportClient posts (the tracker's export of its users): each user of the bundle
 * is made through the user DAO, and the report holds one item per user, in order: the new user's id, or the error.
 */
@Path("/import")
@OAuth
class UsersImportResource {
    private val api: JetPassDAOContainer by SpringUtils.bean()

    @POST
    @Path("/users")
    @Consumes("application/json")
    @Produces("application/json;charset=UTF-8")
    fun importUsers(bundle: UserBundleJSON): ImportReportJSON = ImportReportJSON().apply {
        items = bundle.users.orEmpty().map { user ->
            ItemJSON().apply {
                try {
                    id = api.userDAO.create(user).id
                } catch (e: Exception) {
                    message = MessageJSON().apply { type = MessageType.ERROR; value = e.message }
                }
            }
        }
    }
}
