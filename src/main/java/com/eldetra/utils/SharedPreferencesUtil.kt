/*
 * Bridges SharedPreferences change callbacks into an Observable of changed keys, with one listener
 * per subscriber, which callers filter for the keys they need.
 */
package com.eldetra.utils

import android.content.Context
import android.content.SharedPreferences
import com.eldetra.model.UserData
import io.reactivex.Observable
import javax.inject.Inject

/**
 * Watches the SharedPreferences file that UserData writes.
 */
class SharedPreferencesUtil @Inject constructor(context: Context) {

    private val preferences: SharedPreferences =
            context.getSharedPreferences(UserData.PREFERENCES_NAME, Context.MODE_PRIVATE)

    /**
     * Emits, on the main thread, the key of every value that changes from the moment of
     * subscription until disposal.
     */
    fun changedKeys(): Observable<String> = Observable.create { emitter ->
        val listener = SharedPreferences.OnSharedPreferenceChangeListener { _, key: String? ->
            if (key != null) emitter.onNext(key)
        }
        // A key is emitted once per change, so a value written twice emits its key twice; null
        // keys are dropped, not passed on.
        preferences.registerOnSharedPreferenceChangeListener(listener)
        // Disposal unregisters this subscriber's listener, so nothing reaches the emitter
        // afterwards.
        emitter.setCancellable { preferences.unregisterOnSharedPreferenceChangeListener(listener) }
    }
}
