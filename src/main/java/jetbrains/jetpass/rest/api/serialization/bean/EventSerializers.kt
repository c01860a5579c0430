/*
 * Declares Spring beans, each pairing an event-domain interface with its JSON DTO class in an
 * InheritedJSONSerializer. Event and Change get plain serializers. Each concrete change kind and
 * LinkData also pass a fixed list of DTO setters to selectByDefault before the bean is returned.
 * The methods share no state, so their order does not matter.
 */
package jetbrains.jetpass.rest.api.serialization.bean

import jetbrains.jetpass.api.event.AggregationChange
import jetbrains.jetpass.api.event.Change
import jetbrains.jetpass.api.event.Event
import jetbrains.jetpass.api.event.LinkChange
import jetbrains.jetpass.api.event.LinkData
import jetbrains.jetpass.api.event.PrimitiveChange
import jetbrains.jetpass.rest.api.serialization.impl.InheritedJSONSerializer
import jetbrains.jetpass.rest.dto.AggregationChangeJSON
import jetbrains.jetpass.rest.dto.ChangeJSON
import jetbrains.jetpass.rest.dto.EventJSON
import jetbrains.jetpass.rest.dto.LinkChangeJSON
import jetbrains.jetpass.rest.dto.LinkDataJSON
import jetbrains.jetpass.rest.dto.PrimitiveChangeJSON
import org.springframework.context.annotation.Bean
import org.springframework.context.annotation.Configuration

@Configuration
class EventSerializers {

    @Bean
    fun eventSerializer(): InheritedJSONSerializer<Event, EventJSON> {
        return InheritedJSONSerializer(Event::class.java, EventJSON::class.java)
    }

    @Bean
    fun changeSerializer(): InheritedJSONSerializer<Change, ChangeJSON> {
        return InheritedJSONSerializer(Change::class.java, ChangeJSON::class.java)
    }

    @Bean
    fun primitiveChangeSerializer(): InheritedJSONSerializer<PrimitiveChange, PrimitiveChangeJSON> {
        val selector = InheritedJSONSerializer(PrimitiveChange::class.java, PrimitiveChangeJSON::class.java)
        // Each setter reference names one DTO field. Every selectByDefault call must finish before
        // the return, because Spring exposes the returned object as the bean.
        selector.selectByDefault(PrimitiveChangeJSON::setFieldName)
        selector.selectByDefault(PrimitiveChangeJSON::setFieldType)
        selector.selectByDefault(PrimitiveChangeJSON::setNewValue)
        selector.selectByDefault(PrimitiveChangeJSON::setOldValue)
        return selector
    }

    @Bean
    fun aggregationChangeSerializer(): InheritedJSONSerializer<AggregationChange, AggregationChangeJSON> {
        val selector = InheritedJSONSerializer(AggregationChange::class.java, AggregationChangeJSON::class.java)
        selector.selectByDefault(AggregationChangeJSON::setFieldName)
        selector.selectByDefault(AggregationChangeJSON::setFieldType)
        // Instead of old and new values, this variant selects childChanges, which holds the nested
        // changes.
        selector.selectByDefault(AggregationChangeJSON::setChildChanges)
        return selector
    }

    @Bean
    fun linkChangeSerializer(): InheritedJSONSerializer<LinkChange, LinkChangeJSON> {
        val selector = InheritedJSONSerializer(LinkChange::class.java, LinkChangeJSON::class.java)
        selector.selectByDefault(LinkChangeJSON::setFieldName)
        selector.selectByDefault(LinkChangeJSON::setFieldType)
        // Added and removed are both selected, covering both directions of a link change.
        selector.selectByDefault(LinkChangeJSON::setAdded)
        selector.selectByDefault(LinkChangeJSON::setRemoved)
        return selector
    }

    @Bean
    fun linkDataSerializer(): InheritedJSONSerializer<LinkData, LinkDataJSON> {
        val selector = InheritedJSONSerializer(LinkData::class.java, LinkDataJSON::class.java)
        // Only id and presentation are selected for link targets.
        selector.selectByDefault(LinkDataJSON::setId)
        selector.selectByDefault(LinkDataJSON::setPresentation)
        return selector
    }
}
