// Stand-in written for this program: an application that runs each call through the
// interceptors its features installed, in the order they were installed, then the handler.
package io.ktor.application

class Application {
    private val interceptors = ArrayList<(ApplicationCall, () -> Unit) -> Unit>()

    fun intercept(interceptor: (call: ApplicationCall, proceed: () -> Unit) -> Unit) {
        interceptors.add(interceptor)
    }

    fun execute(call: ApplicationCall, handler: (ApplicationCall) -> Unit) {
        fun proceed(index: Int) {
            if (index < interceptors.size) interceptors[index](call) { proceed(index + 1) } else handler(call)
        }
        proceed(0)
    }
}
