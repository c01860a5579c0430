/*
 * Logic exception whose localized message uses messageId, with the entity name as its only
 * argument.
 */
package jetbrains.youtrack.integration.jenkins.impl.api

import jetbrains.youtrack.core.l10n.LocalizationObject
import jetbrains.youtrack.core.l10n.LocalizedLogicException

open class JenkinsEntityNotFoundException(messageId: String, name: String)
    : LocalizedLogicException(LocalizationObject(messageId, arrayOf(name)))
