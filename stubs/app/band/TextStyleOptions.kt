// Stands in for the UI toolkit's platform span and paragraph style options (no settings of their own here).
package app.band

class SpanStyleOptions

class ParagraphStyleOptions
