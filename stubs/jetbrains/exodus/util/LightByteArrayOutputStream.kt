// Stand-in written for this program: a byte array output stream.
package jetbrains.exodus.util

import java.io.ByteArrayOutputStream

class LightByteArrayOutputStream : ByteArrayOutputStream()
