package jetbrains.jetpass.rest.api

import jetbrains.jetpass.rest.api.resource.BooleanQueryParam
import jetbrains.jetpass.service.api.HubPrincipalManager
import jetbrains.jetpass.spring.SpringUtils

/**
 * Reads the "archived" query parameter as a boolean for project listing.
 */
private val ARCHIVED_PARAM = BooleanQueryParam("archived")

/**
 * Looked up lazily through SpringUtils on first use, not at class load.
 */
private val hubPrincipalManager by SpringUtils.bean<HubPrincipalManager>()
