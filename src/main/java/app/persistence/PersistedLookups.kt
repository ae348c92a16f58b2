package app.persistence

import app.media2.UniqueIdManager
import io.reactivex.rxjava3.core.Observable
import requests.RequestOptions

/** Whether all of a media object's files (unique id to file size) are on the phone. */
fun UniqueIdManager.observePersisted(files: Map<String, Long>, name: String): Observable<Boolean> =
    observe(files, name, RequestOptions.DEFAULT)
