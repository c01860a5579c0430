/*
 * Returns the dashboard's access string unchanged, possibly null. The FieldQuery argument is
 * accepted to match the function type but is never read.
 */
package jetbrains.jetpass.rest.api.serialization.bean

import jetbrains.jetpass.api.dashboard.Dashboard
import jetbrains.mps.webr.rpc.rest.json.runtime.fieldQuery.FieldQuery

internal object SerializersDashboardSerializerClosure1x2: (Dashboard, FieldQuery) -> String? {
  override fun invoke(dashboard: Dashboard, query: FieldQuery) = dashboard.access
}
