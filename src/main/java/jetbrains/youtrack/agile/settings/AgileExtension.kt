/*
 * Empty marker interface that AgilePlugin uses as its extension type.
 */
package jetbrains.youtrack.agile.settings

interface AgileExtension
