package com.eldetra.ui.views.rx

import android.view.View
import io.reactivex.Observable
import io.reactivex.android.MainThreadDisposable

/**
 * Focus changes of a field as a stream. Unlike RxView.focusChanges it emits only real changes,
 * not the current state on subscribe. One listener per view: a new subscription replaces it.
 */
object RxEditText {

    fun focusChanges(view: View): Observable<Boolean> {
        return Observable.create { emitter ->
            MainThreadDisposable.verifyMainThread()
            view.setOnFocusChangeListener { _, hasFocus ->
                if (!emitter.isDisposed) emitter.onNext(hasFocus)
            }
            emitter.setDisposable(object : MainThreadDisposable() {
                override fun onDispose() {
                    view.onFocusChangeListener = null
                }
            })
        }
    }
}
