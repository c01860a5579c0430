package jetbrains.jetpass.rest.api

import jetbrains.jetpass.rest.api.resource.BooleanQueryParam

/**
 * Boolean query parameter shared by the link delete metadata.
 */
internal val KEEP_USERS = BooleanQueryParam("keepUsers")
