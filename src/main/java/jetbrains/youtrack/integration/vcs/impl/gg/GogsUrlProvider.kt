/*
 * Single shared instance of the Gogs-style link settings, typed for Gogs processors.
 */
package jetbrains.youtrack.integration.vcs.impl.gg

import jetbrains.youtrack.integration.vcs.persistence.XdGogsChangesProcessor

object GogsUrlProvider : BaseGogsUrlProvider<XdGogsChangesProcessor>()
