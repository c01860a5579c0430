/*
 * Downloads update-availability JSON as raw bytes over HTTP through a JAX-RS WebTarget, which by
 * default has Jersey connect and read timeouts of 50000 ms (50 seconds). load passes the license
 * limits, the build value and the uuid to buildQueryTarget, sends a GET that accepts JSON, and
 * wraps any failure in UpdateCheckException.
 */
package jetbrains.jetpass.update

import javax.ws.rs.client.ClientBuilder
import javax.ws.rs.client.WebTarget
import javax.ws.rs.core.MediaType

import jetbrains.ring.license.License

class UpdateJsonLoader(val updateTarget: WebTarget =
                       ClientBuilder
                               .newBuilder()
                               .apply {
                                 property("jersey.config.client.connectTimeout", 50000)
                                 property("jersey.config.client.readTimeout", 50000)
                               }
                               .build()
                               .target("https://updates.example/hub/update.json")) {


  @Throws(UpdateCheckException::class)
  fun load(uuid: String, build: Build, license: License): ByteArray {
    return try {
      val queryTarget = buildQueryTarget(uuid, build, license)
      queryTarget
              .request()
              .accept(MediaType.APPLICATION_JSON_TYPE)
              .get(ByteArray::class.java)
    } catch (e: Exception) {
      // The message shows the base URI only, without the query parameters that buildQueryTarget
      // added.
      throw UpdateCheckException("Cannot load information about update availability. Was trying to download ${updateTarget.uri.toASCIIString()}", e)
    }
  }

  // A license value equal to its type's MAX_VALUE is left out of the query; for example, userCount
  // == Integer.MAX_VALUE sends no "u" parameter. The "b" and "uuid" parameters are always added.
  fun buildQueryTarget(uuid: String, build: Build, license: License): WebTarget =
          updateTarget
                  .param("u", license.userCount, Integer.MAX_VALUE)
                  .param("p", license.projectCount, Integer.MAX_VALUE)
                  .param("exp", license.expirationTime, java.lang.Long.MAX_VALUE)
                  .param("upd", license.upgradeExpirationTime, java.lang.Long.MAX_VALUE)
                  .queryParam("b", build.value)
                  .queryParam("uuid", uuid)


  // Widens both numbers to Long so that the Long overload does the comparison and builds the
  // parameter.
  private fun WebTarget.param(name: String, value: Int, undefinedValue: Int): WebTarget =
          param(name, value.toLong(), undefinedValue.toLong())

  // Adds the query parameter only when the value differs from the "undefined" marker
  private fun WebTarget.param(name: String, value: Long, undefinedValue: Long): WebTarget =
          if (value != undefinedValue) queryParam(name, value)
          else this

}
