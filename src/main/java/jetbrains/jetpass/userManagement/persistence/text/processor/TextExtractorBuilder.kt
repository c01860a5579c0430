/*
 * Base for extractor builders, which collects the indexed properties of the listened type through
 * prop.
 */
package jetbrains.jetpass.userManagement.persistence.text.processor

import java.util.ArrayList
import kotlin.reflect.KProperty1
import kotlinx.dnq.XdEntity
import kotlinx.dnq.XdEntityType
import kotlinx.dnq.util.getDBName

abstract class TextExtractorBuilder<ListenXD : XdEntity>(listenEntityType: XdEntityType<out ListenXD>) {
    val listenEntityType: XdEntityType<ListenXD> = listenEntityType

    protected val properties: ArrayList<IndexProperty> = ArrayList()

    /**
     * Stores the database name of the property for the listened type and uses SPACE_TOKENIZER by
     * default. Duplicate calls are kept, but their words merge into one set.
     */
    fun prop(property: KProperty1<ListenXD, String?>, tokenizer: Tokenizer = Tokenizer.SPACE_TOKENIZER) {
        properties.add(IndexProperty(property.getDBName(listenEntityType), tokenizer))
    }
}
