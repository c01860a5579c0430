/*
 * Subclassing GenericType keeps the List<LocaleJSON> type available to JAX-RS at runtime.
 */
package jetbrains.jetpass.client.accounts

import javax.ws.rs.core.GenericType
import jetbrains.jetpass.rest.dto.LocaleJSON

class SettingClientLocalesClosure internal constructor() : GenericType<List<LocaleJSON>>()
