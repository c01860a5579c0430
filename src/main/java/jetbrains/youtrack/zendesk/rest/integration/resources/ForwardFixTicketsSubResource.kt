package jetbrains.youtrack.zendesk.rest.integration.resources

import javax.ws.rs.Path

import jetbrains.youtrack.gaprest.filters.AuthIgnored

import org.springframework.stereotype.Component

/**
 * It is the same class as [TicketsSubResource] but mapped to a path with a leading double slash.
 */
@Component
@Path("//networkedhelpdesk/tickets")
@AuthIgnored
class ForwardFixTicketsSubResource : TicketsSubResource() {}
