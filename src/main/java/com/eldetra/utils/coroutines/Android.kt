package com.eldetra.utils.coroutines

import kotlinx.coroutines.experimental.android.UI

/**
 * Coroutine context that runs on the Android main (UI) thread: kotlinx-coroutines-android's UI.
 */
val Android = UI
