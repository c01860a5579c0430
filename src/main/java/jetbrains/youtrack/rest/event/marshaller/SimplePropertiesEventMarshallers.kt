/*
 * Registers three Spring beans, one per plain property category. Each is an anonymous
 * SimplePropertyEventMarshaller that inherits the generic property conversion and differs only in
 * which category it reports.
 */
package jetbrains.youtrack.rest.event.marshaller

import jetbrains.youtrack.api.events.EventCategory
import org.springframework.beans.factory.annotation.Autowired
import org.springframework.context.annotation.Bean
import org.springframework.context.annotation.Configuration

@Configuration
open class SimplePropertiesEventMarshallers {
    @Bean open fun summaryCategoryMarshaller(): SimplePropertyEventMarshaller = object: SimplePropertyEventMarshaller() {
        // The field is typed only as EventCategory, so its name is what ties it to one category
        // bean; renaming it can change which category Spring injects.
        @Autowired
        private lateinit var summaryCategory: EventCategory

        override fun getCategory(): EventCategory {
            return summaryCategory
        }
    }

    @Bean open fun descriptionCategoryMarshaller(): SimplePropertyEventMarshaller = object: SimplePropertyEventMarshaller() {
        @Autowired
        private lateinit var descriptionCategory: EventCategory

        override fun getCategory(): EventCategory {
            return descriptionCategory
        }
    }

    @Bean open fun issueResolvedMarshaller() : SimplePropertyEventMarshaller = object: SimplePropertyEventMarshaller() {
        @Autowired
        private lateinit var issueResolvedCategory: EventCategory

        override fun getCategory(): EventCategory {
            return issueResolvedCategory
        }
    }
}
