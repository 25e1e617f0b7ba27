package com.eldetra.mvp.presenters.fragments

import kotlin.coroutines.experimental.Continuation
import kotlin.coroutines.experimental.jvm.internal.CoroutineImpl

/**
 * Keeps login's state between suspensions; each doResume stores the resumed value or exception,
 * then calls login again with itself.
 */
internal class LoginContinuation(
private val presenter: OrderDetailsPresenterImpl,
completion: Continuation<Any?>?
) : CoroutineImpl(0, completion) {
var saved0: Any? = null
var saved1: Any? = null
var saved2: Any? = null
var saved3: Any? = null
var data: Any? = null
var exception: Throwable? = null
override fun doResume(
    data: Any?,
    exception: Throwable?
) = run {
    this.data = data;
    this.exception = exception;
    // Sign bit marks this call to login as a resumption of its state machine
    label = label or Integer.MIN_VALUE;
    presenter.login(this)
}
var currentLabel: Int
get() = label
set(value) {
label = value
}
}
