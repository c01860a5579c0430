/*
 * Carries one application's id, client id and name from a listing.
 */
package jetbrains.youtrack.integration.vcs.impl.space.api

data class SpaceApp(
    val id: String,
    val clientId: String,
    val name: String,
)
