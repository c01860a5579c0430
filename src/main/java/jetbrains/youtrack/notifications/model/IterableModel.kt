package jetbrains.youtrack.notifications.model

import freemarker.template.AdapterTemplateModel
import freemarker.template.ObjectWrapper
import freemarker.template.TemplateCollectionModel
import freemarker.template.TemplateModel
import freemarker.template.TemplateModelIterator
import freemarker.template.TemplateSequenceModel

/**
 * Exposes an iterable to templates as a sequence (#list, ?size, [index]); each element is wrapped by the
 * wrapper when it is read.
 */
open class IterableModel(private val data: Iterable<*>, protected val wrapper: ObjectWrapper) :
        TemplateSequenceModel, TemplateCollectionModel, AdapterTemplateModel {

    private val items: List<*> by lazy { data.toList() }

    override fun iterator(): TemplateModelIterator {
        val iterator = data.iterator()
        return object : TemplateModelIterator {
            override fun hasNext() = iterator.hasNext()

            override fun next(): TemplateModel = wrapper.wrap(iterator.next())
        }
    }

    override fun size() = items.size

    /**
     * Null past the end, as templates expect of a sequence.
     */
    override fun get(index: Int): TemplateModel? = if (index in items.indices) wrapper.wrap(items[index]) else null

    override fun getAdaptedObject(hint: Class<*>?): Any = data
}
