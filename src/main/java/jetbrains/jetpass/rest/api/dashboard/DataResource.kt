/*
 * Exposes GET and POST on /dashboard/data/{key}; GET returns the JSON text {} for every key, and
 * POST reads nothing.
 */
package jetbrains.jetpass.rest.api.dashboard

import javax.inject.Singleton
import javax.ws.rs.GET
import javax.ws.rs.POST
import javax.ws.rs.Path
import javax.ws.rs.PathParam
import javax.ws.rs.Produces

@Singleton
@Path("/dashboard/data")
class DataResource {

  @GET
  @Path("/{key}")
  @Produces("application/json; charset=UTF-8")
  fun get(@PathParam("key") key: String): String {
    return "{}"
  }

  @POST
  @Path("/{key}")
  fun post() {
  }
}
