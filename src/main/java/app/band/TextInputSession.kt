/*
 * Starts a text input session from an attached node through its text input host.
 */
package app.band

val defaultSession = LocalKey(NullDefault.INSTANCE, 1.toByte())

suspend fun InputNode.startTextInput(request: InputRequest) {
    val node = this
    // An unattached node throws IllegalStateException and starts no session.
    if (node.state.isAttached) {
        val owner = NodeUtils.requireTextInputHost(node)
        val session = NodeUtils.requireOwner(node).inputLocals as LocalValues
        // The session starts only when the owner's locals hold no entry under defaultSession.
        // Otherwise Preconditions.fail is called.
        if (Objects.lookup(session, defaultSession) == null) {
            owner.startInputSession(request)
        } else {
            Preconditions.fail()
        }
    } else {
        Checks.throwIllegalState("establishTextInputSession called from an unattached node")
    }
}

suspend fun TextInputHost.startInputSession(request: InputRequest) {
    val session = this
    session.runInputSession(request)
}
