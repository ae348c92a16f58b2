// Stand-in for the app's hidden-string decoder, whose strings stay hidden (the project decodes
// none): it decodes nothing and hands each hidden text on as it is. AnalyticsManager takes the
// result as the analytics SDK's key, which the SDK's stand-in (stubs/sdk) sends nowhere.
package app.device

class TypedHandler(val kind: Int) {
    companion object {
        @JvmStatic
        fun decrypt(handler: TypedHandler, hidden: String): String = hidden
    }
}
