package jetbrains.gap.resource.pojo

import com.fasterxml.jackson.core.JsonFactory
import com.fasterxml.jackson.core.ObjectCodec

/**
 * Makes the generators that write one cached entity into a buffer, with the codec of the response.
 */
class GapJsonFactory(codec: ObjectCodec?) : JsonFactory(codec)
