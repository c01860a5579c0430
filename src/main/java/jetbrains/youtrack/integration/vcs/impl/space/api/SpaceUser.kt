/*
 * User name and email, each nullable and null until assigned.
 */
package jetbrains.youtrack.integration.vcs.impl.space.api

class SpaceUser {
    var name: String? = null
    var email: String? = null
}
