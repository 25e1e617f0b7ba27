/*
 * Pairs an ArrayList with a PublishSubject so screens can react to the list. Each overridden
 * mutator calls notifyS after the change, so subscribers find the new contents when they read the
 * list.
 */
package com.eldetra.utils.rx

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

/**
 * An ArrayList that emits itself after every change made through it, and on notifyS() for
 * changes made inside its elements. asObservable emits changes only; asMObservable first emits
 * the list as it is now.
 */
class RxArrayList<T> : ArrayList<T>() {

    @Transient
    private val subject: PublishSubject<RxArrayList<T>> = PublishSubject.create()

    fun asObservable(): Observable<RxArrayList<T>> = subject

    /**
     * Every emission is this same list object, not a copy, so a subscriber sees the contents as
     * they are when it reads them.
     */
    fun asMObservable(): Observable<RxArrayList<T>> = subject.startWith(this)

    fun notifyS() {
        // onNext runs subscribers on the calling thread before this returns, unless they switch
        // schedulers.
        subject.onNext(this)
    }

    override fun add(element: T): Boolean {
        val result = super.add(element)
        notifyS()
        return result
    }

    override fun add(index: Int, element: T) {
        super.add(index, element)
        notifyS()
    }

    override fun addAll(elements: Collection<T>): Boolean {
        val result = super.addAll(elements)
        notifyS()
        return result
    }

    override fun set(index: Int, element: T): T {
        val result = super.set(index, element)
        notifyS()
        return result
    }

    override fun removeAt(index: Int): T {
        val result = super.removeAt(index)
        notifyS()
        return result
    }

    /**
     * Emits even when the element was absent and the list did not change.
     */
    override fun remove(element: T): Boolean {
        val result = super.remove(element)
        notifyS()
        return result
    }

    override fun clear() {
        super.clear()
        notifyS()
    }
}
