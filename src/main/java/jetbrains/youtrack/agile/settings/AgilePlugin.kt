/*
 * Binds AgileExtension to Agile resources through the ResourceExtension plugin interface.
 */
package jetbrains.youtrack.agile.settings

import jetbrains.charisma.plugin.ResourceExtension

interface AgilePlugin : ResourceExtension<Agile, AgileExtension>
