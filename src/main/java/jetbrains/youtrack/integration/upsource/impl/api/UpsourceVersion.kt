/*
 * Carries one nullable server string, null until it is set.
 */
package jetbrains.youtrack.integration.upsource.impl.api

class UpsourceVersion {
    var server: String? = null
}
