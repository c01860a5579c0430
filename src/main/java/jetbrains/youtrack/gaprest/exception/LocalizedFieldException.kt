/*
 * Field validation error whose message is localized from an id and params during construction.
 */
package jetbrains.youtrack.gaprest.exception

import jetbrains.gap.resource.pojo.FieldException
import jetbrains.youtrack.core.l10n.localizer

/**
 * The error key defaults to an empty string. The id and params stay on the instance for the
 * mapper.
 */
open class LocalizedFieldException(field: String, clazz: Class<*>? = null, error: String = "", val localizationId: String,
                                   vararg val params: Any) : FieldException(field, clazz, error, localizer.localizedMsg(localizationId, *params))
