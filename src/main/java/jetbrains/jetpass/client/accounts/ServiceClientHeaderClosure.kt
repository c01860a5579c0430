package jetbrains.jetpass.client.accounts

import javax.ws.rs.core.GenericType
import jetbrains.jetpass.rest.dto.HeaderItemJSON

/**
 * Anonymous-subclass token so JAX-RS keeps the List<HeaderItemJSON> element type despite erasure.
 */
class ServiceClientHeaderClosure internal constructor() : GenericType<List<HeaderItemJSON>>()
