/*
 * Builds an HTTP 200 response whose body is the personal data the DAO returns for the resolved
 * user, sent as a download named personal-data.csv.
 */
package jetbrains.jetpass.rest.api

import javax.ws.rs.core.Response

internal class UserDAOResourceUserDAOEntitySubresourceGetPersonalDataClosure(
    private val resource: UserDAOResource,
    private val subresource: UserDAOResource.UserDAOEntitySubresource
) : () -> Response {

    override fun invoke(): Response {
        return Response.ok(
            resource.dao.getPersonalData(subresource.resolveEntity())
        )
            .header("Content-Disposition", "attachment; filename=\"personal-data.csv\"")
            .build()
    }
}
