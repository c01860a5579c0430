package jetbrains.jetpass.dao.dnq.api

import jetbrains.jetpass.dao.api.DataAccessException

/**
 * A request body, upload or other input that is larger than the limit set for it.
 */
class SizeLimitExceededException(code: String, message: String) : DataAccessException(code, message) {
    companion object {
        /**
         * The input read so far, or the length it claims, is over [sizeLimit] bytes.
         */
        @JvmStatic
        fun inputSizeLimitExceeded(sizeLimit: Long): SizeLimitExceededException =
            SizeLimitExceededException("input-size-limit-exceeded", "Input size exceeds the limit of $sizeLimit bytes")
    }
}
