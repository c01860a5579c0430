package jetbrains.youtrack.integration.service

import jetbrains.charisma.customfields.persistence.fields.XdBuild
import jetbrains.youtrack.integration.persistence.XdVcsServer

/**
 * A URL provider of a build server also links the builds that it reported.
 */
interface BuildUrlProvider {
    fun buildHref(server: XdVcsServer, build: XdBuild): String
}
