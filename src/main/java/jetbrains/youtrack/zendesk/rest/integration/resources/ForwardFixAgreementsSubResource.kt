package jetbrains.youtrack.zendesk.rest.integration.resources

import javax.ws.rs.Path

import jetbrains.youtrack.gaprest.filters.AuthIgnored

import org.springframework.stereotype.Component

/**
 * It is the same class as [AgreementsSubResource] but mapped to a path with a leading double slash.
 */
@Component
@Path("//networkedhelpdesk/agreements")
@AuthIgnored
class ForwardFixAgreementsSubResource : AgreementsSubResource() {}
