/*
 * A StateLabel holding literal text. Equality and hash use only that text, so two labels with the
 * same string are interchangeable as state values.
 */
package app.gallery

class TextStateLabel(val text: String) : StateLabel {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TextStateLabel) return false
        val typed: TextStateLabel = other
        return text == typed.text
    }

    override fun hashCode(): Int {
        return text.hashCode()
    }

    override fun toString(): String {
        return "LabelString(text=" + text + ")"
    }
}
