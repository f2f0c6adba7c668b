// Stands in for the UI toolkit's press interactions (press, release, cancel) and the owner of the flow they are emitted to.
package app.band

import kotlinx.coroutines.flow.FlowCollector

class RequestOwner(val sink: FlowCollector<Any>?)

class Request

class RequestDone(val request: Request)

class RequestCancel(val request: Request)
