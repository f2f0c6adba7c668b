// Stands in for the UI toolkit's marker types that ContentSlot, ValueSink and NotesPageBase name: FunctionBase, Route, SinkBase, SinkValue, BaseContract.
package app.band

interface FunctionBase

interface Route

interface SinkBase

class SinkValue

interface BaseContract
