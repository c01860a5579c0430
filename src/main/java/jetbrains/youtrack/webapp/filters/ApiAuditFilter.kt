/*
 * Declares a persistent boolean property on the application metadata entity, stored through
 * xdBooleanProp.
 */
package jetbrains.youtrack.webapp.filters

import jetbrains.youtrack.persistent.XdApplicationMetaData
import kotlinx.dnq.xdBooleanProp

var XdApplicationMetaData.deprecatedRestApiNoteSent : Boolean by xdBooleanProp()
