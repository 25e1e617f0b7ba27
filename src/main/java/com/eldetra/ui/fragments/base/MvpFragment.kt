/*
 * Base fragment that runs Dagger injection in onAttach and offers an overridable toolbar hook,
 * plus a view accessor that throws when there is no view yet.
 */
package com.eldetra.ui.fragments.base

import android.content.Context
import android.support.v4.app.Fragment
import android.view.View
import dagger.android.support.AndroidSupportInjection

/**
 * Base of the screens hosted by MainActivity. Injects the subclass's fields before onCreate, and
 * lets MainActivity.reInitToolbar rebuild the toolbar of whatever screen is on top.
 */
abstract class MvpFragment : Fragment() {

    override fun onAttach(context: Context?) {
        // Injection runs before super.onAttach, so @Inject fields such as a subclass's database
        // are set before any later lifecycle call uses them.
        AndroidSupportInjection.inject(this)
        super.onAttach(context)
    }

    /**
     * Does nothing by default; screens that own a toolbar layout override it.
     */
    open fun initToolbar() {
    }

    /** The screen's view; the support library's Fragment has no requireView. */
    fun requireView(): View = view ?: throw IllegalStateException("Fragment $this did not return a View from onCreateView() or this was called before onCreateView().")
}
