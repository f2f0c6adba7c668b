// Stands in for the UI toolkit's mutable state: a MutableStateFlow whose changes compose the screen again.
package app.band

import kotlinx.coroutines.ExperimentalForInheritanceCoroutinesApi
import kotlinx.coroutines.flow.MutableStateFlow

@OptIn(ExperimentalForInheritanceCoroutinesApi::class)
class StateHolder<T> private constructor(private val flow: MutableStateFlow<T>) : MutableStateFlow<T> by flow {
    constructor(initial: T) : this(MutableStateFlow(initial))

    override var value: T
        get() = flow.value
        set(newValue) {
            if (flow.value == newValue) return
            flow.value = newValue
            UiComposer.stateChanged()
        }

    override fun compareAndSet(expect: T, update: T): Boolean =
        flow.compareAndSet(expect, update).also { if (it) UiComposer.stateChanged() }
}
