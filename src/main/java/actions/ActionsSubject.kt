package actions

import io.reactivex.rxjava3.subjects.Subject

/** Where list items send the user's actions. */
class ActionsSubject(private val subject: Subject<Any>) {
    fun emit(action: Any) = subject.onNext(action)
}
