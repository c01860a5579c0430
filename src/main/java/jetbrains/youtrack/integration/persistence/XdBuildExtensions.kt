package jetbrains.youtrack.integration.persistence

import jetbrains.charisma.customfields.persistence.fields.XdBuild
import kotlinx.dnq.xdLink0_1
import kotlinx.dnq.xdStringProp

/**
 * A build reported by a build server keeps the server, its build id and its build type (job or
 * project path), so that it can be linked back.
 */
var XdBuild.server: XdVcsServer? by xdLink0_1(XdVcsServer)
var XdBuild.buildId by xdStringProp()
var XdBuild.buildTypeId by xdStringProp()
