/*
 * Assigns a nullable string to DashboardJSON.permission, and null values stay null.
 */
package jetbrains.jetpass.rest.api.serialization.bean

import jetbrains.jetpass.rest.dto.DashboardJSON

internal object SerializersDashboardSerializerClosure1x1: (DashboardJSON, String?) -> Unit {
  override fun invoke(json: DashboardJSON, value: String?) {
    json.permission = value
  }
}
