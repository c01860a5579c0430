/*
 * Holds every EventRecreationHandler bean Spring finds, such as the issue and real-event handlers;
 * handlers stays unset until injection.
 */
package jetbrains.youtrack.event.refactoring.dto

import jetbrains.youtrack.event.refactoring.EventRecreationHandler
import org.springframework.beans.factory.annotation.Autowired
import org.springframework.stereotype.Service

@Service("eventRecreationHandlerService")
public class EventRecreationHandlerService() {
    @Autowired(required = true)
    public lateinit var handlers: List<EventRecreationHandler>
}
