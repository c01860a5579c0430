package jetbrains.youtrack.textindex

import jetbrains.youtrack.api.textindex.TextIndexEntityMetaData
import jetbrains.youtrack.api.textindex.TextIndexMetaData
import org.springframework.beans.factory.annotation.Autowired
import org.springframework.stereotype.Component

/**
 * The text index's metadata bean: each entity metadata bean of the context is registered under its entity type.
 */
@Component("textIndexMetaData")
open class TextIndexMetaDataBean(@Autowired(required = false) entityMetaDatas: List<TextIndexEntityMetaData>?) : TextIndexMetaDataImpl() {
    init {
        entityMetaDatas?.forEach { addEntityMetaData(it.getEntityType(), it) }
    }
}

