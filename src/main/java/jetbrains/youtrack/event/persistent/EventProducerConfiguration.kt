package jetbrains.youtrack.event.persistent

import com.lmax.disruptor.dsl.Disruptor
import com.lmax.disruptor.util.DaemonThreadFactory
import org.springframework.beans.factory.annotation.Autowired
import org.springframework.context.annotation.Bean
import org.springframework.context.annotation.Configuration

/**
 * The ring that carries what transactions did to the live update consumers: the producer fills it through the event
 * handlers, the consumer's listeners read it.
 */
@Configuration
open class EventProducerConfiguration {
    @Autowired(required = false)
    private var handlers: List<EventHandler> = emptyList()

    @Bean("eventProducer")
    open fun eventProducer(eventConsumer: EventConsumerImpl): EventProducerImpl {
        val disruptor = Disruptor(inMemoryEventFactory, 1024, DaemonThreadFactory.INSTANCE)
        eventConsumer.subscribe(disruptor)
        disruptor.start()
        return EventProducerImpl(disruptor).apply { chain = handlers }
    }
}
