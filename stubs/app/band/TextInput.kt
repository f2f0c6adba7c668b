// Stands in for the UI toolkit's text-input node, node owner and node helpers, the input host that runs a session, and the owner's input locals.
package app.band

/** Attached while it has an owner. */
class InputNode(val owner: NodeOwner?) {
    /**
     * isAttached is fixed when the node is built in this stub, while the toolkit's nodes attach
     * and detach during their life.
     */
    val state = State(owner != null)

    class State(val isAttached: Boolean)
}

class NodeOwner(
    @JvmField val viewConfiguration: PointerViewConfiguration,
    val inputLocals: Map<LocalKey, Any?>,
    val textInputHost: TextInputHost,
)

object NodeUtils {
    @JvmStatic
    fun requireOwner(node: InputNode): NodeOwner = checkNotNull(node.owner) { "This node does not have an owner." }

    @JvmStatic
    fun requireOwner(node: PointerInputNode): NodeOwner = checkNotNull(node.owner) { "This node does not have an owner." }

    @JvmStatic
    fun requireTextInputHost(node: InputNode): TextInputHost = requireOwner(node).textInputHost
}

fun interface TextInputHost {
    suspend fun runInputSession(request: InputRequest)
}

interface InputRequest

class LocalValues : HashMap<LocalKey, Any?>()

object Preconditions {
    @JvmStatic
    fun fail(): Nothing = throw IllegalStateException("Check failed.")
}
