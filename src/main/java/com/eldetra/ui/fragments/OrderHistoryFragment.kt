/*
 * Shows a list of history orders that an injected presenter supplies, with this fragment acting as
 * the presenter's view. The presenter pushes rows through setContentAdapterData and switches
 * between the list and an empty-state text with showRv and showEmptyRvTv. A swipe-to-refresh
 * gesture asks the presenter to reload, and the presenter ends the spinner through
 * stopRefreshingAnim or removeLoading. Tapping an image in a row opens a preview dialog, and the
 * host activity's loading block stays shown until that dialog is dismissed. The host must be
 * MainActivity, whose toolbar and drawer this fragment changes on view creation, resume and pause,
 * and restores when its view is destroyed.
 */
package com.eldetra.ui.fragments

import android.app.Dialog
import android.os.Bundle
import android.os.Handler
import android.support.constraint.ConstraintLayout
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import com.bumptech.glide.Glide
import com.eldetra.R
import com.eldetra.extensions.gone
import com.eldetra.extensions.visible
import com.eldetra.model.database.AppDataBase
import com.eldetra.model.database.entities.HistoryOrder
import com.eldetra.mvp.presenters.fragments.OrderHistoryPresenter
import com.eldetra.mvp.views.fragments.OrderHistoryView
import com.eldetra.ui.activities.MainActivity
import com.eldetra.ui.adapters.orderhistory.OrderHistoryContentAdapter
import com.eldetra.ui.fragments.base.MvpFragment

import javax.inject.Inject

class OrderHistoryFragment:MvpFragment(),OrderHistoryView{
    @Inject lateinit var orderPresenter:OrderHistoryPresenter
    @Inject lateinit var db:AppDataBase
    @Inject lateinit var handlerUi: Handler

    /**
     * Set in onViewCreated; until then every toolbar, drawer, toast and dialog call made through
     * it is skipped by the null-safe operator.
     */
    private var mainActivity:MainActivity? = null
    private var orderHistoryContentAdapter: OrderHistoryContentAdapter? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_order_history, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The cast throws ClassCastException if the fragment is attached to any activity other
        // than MainActivity.
        mainActivity = activity as MainActivity
        // The presenter is notified before initRecyclerView creates the adapter, so a
        // setContentAdapterData call made during this step hits a null adapter and does nothing.
        orderPresenter.onViewCreated()
        initToolbar()
        initRecyclerView()
    }

    override fun initToolbar() {
        mainActivity?.initToolbar(4)
        mainActivity?.findViewById<TextView>(R.id.toolbarTitleTv)?.text = getString(R.string.order_history)
        mainActivity?.findViewById<ConstraintLayout>(R.id.toolbarCloseButton)?.setOnClickListener { mainActivity?.onBackPressed() }
    }

    override fun showEmptyRvTv() {
        requireView().findViewById<TextView>(R.id.orderHistoryFragmentTv).visible()
        requireView().findViewById<RecyclerView>(R.id.orderHistoryFragmentRv).gone()
    }

    override fun showRv() {
        requireView().findViewById<TextView>(R.id.orderHistoryFragmentTv).gone()
        requireView().findViewById<RecyclerView>(R.id.orderHistoryFragmentRv).visible()
    }

    private fun initRecyclerView() {
        requireView().findViewById<RecyclerView>(R.id.orderHistoryFragmentRv).layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        // The adapter gets the database and a callback that it invokes with a row's image URL,
        // which opens the preview dialog.
        orderHistoryContentAdapter = OrderHistoryContentAdapter(db){imageUrl -> showImagePreviewDialog(imageUrl)}
        requireView().findViewById<RecyclerView>(R.id.orderHistoryFragmentRv).adapter = orderHistoryContentAdapter
        // Declares that adapter changes do not alter the RecyclerView's own size, so it can skip
        // re-measuring itself when rows change.
        requireView().findViewById<RecyclerView>(R.id.orderHistoryFragmentRv).setHasFixedSize(true)
        requireView().findViewById<SwipeRefreshLayout>(R.id.orderHistoryFragmentSwipeRL).setOnRefreshListener {
            orderPresenter.updateOrderHistory(false)
        }
    }

    override fun stopRefreshingAnim(){
        // Clears the spinner only while it is running; requireView throws IllegalStateException if
        // the presenter calls this after the view has been destroyed.
        if(requireView().findViewById<SwipeRefreshLayout>(R.id.orderHistoryFragmentSwipeRL)!=null){
            if( requireView().findViewById<SwipeRefreshLayout>(R.id.orderHistoryFragmentSwipeRL).isRefreshing){
                requireView().findViewById<SwipeRefreshLayout>(R.id.orderHistoryFragmentSwipeRL)?.isRefreshing = false
            }
        }
    }

    /**
     * Both view callbacks end the pull-to-refresh spinner, so the presenter may use either one.
     */
    override fun removeLoading() = stopRefreshingAnim()

    override fun showToast(message: String) {
        mainActivity?.let { Toast.makeText(it, message, Toast.LENGTH_SHORT).show() }
    }

    override fun setContentAdapterData(orders: List<HistoryOrder>) {
        orderHistoryContentAdapter?.setData(orders)
        // After setData replaces the contents, the full refresh rebinds every visible row.
        orderHistoryContentAdapter?.notifyDataSetChanged()
    }

    private fun showImagePreviewDialog(url:String){
        val dialog = Dialog(requireContext(), R.style.dialogStyle)
        dialog.setContentView(R.layout.dialog_image_preview)
        // Sizes the dialog window to its content instead of the theme's default width.
        dialog.window.setLayout(WRAP_CONTENT, WRAP_CONTENT)
        Glide.with(requireContext()).load(url).into(dialog.findViewById<ImageView>(R.id.dialogImagePreviewIv))
        // The loading block stays up for the dialog's whole life; the dismiss listener below hides
        // it whether the dialog is closed by tapping the image or by any other dismissal.
        mainActivity?.showLoadingBlock()
        dialog.findViewById<ImageView>(R.id.dialogImagePreviewIv).setOnClickListener { dialog.dismiss() }
        dialog.setOnDismissListener { mainActivity?.hideLoadingBlock() }
        dialog.show()
    }

    override fun showNotificationDialog(error: String) {
            mainActivity?.showNotificationDialog(error)
    }

    override fun onResume() {
        super.onResume()
        // The drawer stays disabled only while this screen is resumed and is turned back on in
        // onPause; both lifecycle events are also forwarded to the presenter.
        mainActivity?.setDrawerEnabled(false)
        orderPresenter.onResume()
    }

    override fun onPause() {
        super.onPause()
        mainActivity?.setDrawerEnabled(true)
        orderPresenter.onPause()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Undoes the toolbar changes made in initToolbar once this view is gone.
        mainActivity?.reInitToolbar()
    }
}
