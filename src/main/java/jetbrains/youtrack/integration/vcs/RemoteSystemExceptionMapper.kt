/*
 * Handles RemoteSystemException with the shared warning mapper unchanged, registering it as a
 * Spring service and a JAX-RS provider.
 */
package jetbrains.youtrack.integration.vcs

import javax.ws.rs.ext.Provider

import jetbrains.youtrack.gaprest.mappers.WarnExceptionMapper
import jetbrains.youtrack.gaprest.mappers.YouTrackGapExceptionMapper
import jetbrains.youtrack.integration.vcs.impl.RemoteSystemException

import org.springframework.stereotype.Service

@Service
@Provider
class RemoteSystemExceptionMapper : WarnExceptionMapper<RemoteSystemException>(), YouTrackGapExceptionMapper
