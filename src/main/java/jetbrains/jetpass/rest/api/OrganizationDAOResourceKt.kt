/*
 * Declares shared top-level values: a HubPrincipalManager obtained through the bean delegate, and
 * the keepUsers boolean query parameter.
 */
@file:JvmName("OrganizationDAOResourceKt")

package jetbrains.jetpass.rest.api

import jetbrains.jetpass.rest.api.resource.BooleanQueryParam
import jetbrains.jetpass.service.api.HubPrincipalManager
import jetbrains.jetpass.spring.bean

internal val hubPrincipalManager: HubPrincipalManager by bean()

internal val KEEP_USERS = BooleanQueryParam("keepUsers")
