/*
 * Gives a View's focus as an Observable of booleans from RxBinding, true when focus is gained and
 * false when it is lost.
 */
package com.eldetra.ui.views.rx

import android.view.View
import com.jakewharton.rxbinding2.view.RxView
import io.reactivex.Observable

/**
 * Focus changes of a field as a stream: only real changes, not the current state on subscribe.
 */
object RxEditText {

    fun focusChanges(view: View): Observable<Boolean> = RxView.focusChanges(view).skipInitialValue()
}
