/*
 * Presenter contract with lifecycle hooks and a checkLogin entry point.
 */
package com.eldetra.mvp.presenters.activities

interface SplashPresenter {
    fun onCreate()
    fun checkLogin()
    fun onActivityDestroy()
}
