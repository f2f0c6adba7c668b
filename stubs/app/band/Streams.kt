// Stands in for a network exchange and its source and sink streams.
package app.band

import java.io.IOException

fun interface StreamConnection {
    fun complete(requestDone: Boolean, responseDone: Boolean, failure: IOException?)
}

interface StreamSource

interface StreamSink
