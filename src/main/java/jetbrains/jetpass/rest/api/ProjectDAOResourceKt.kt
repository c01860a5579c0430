/*
 * Declares a module-internal boolean query parameter keyed by the name "archived".
 */
package jetbrains.jetpass.rest.api

import jetbrains.jetpass.rest.api.resource.BooleanQueryParam

internal val ARCHIVED_PARAM = BooleanQueryParam("archived")
