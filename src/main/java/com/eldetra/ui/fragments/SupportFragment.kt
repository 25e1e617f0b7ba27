/*
 * Runs the support form, where the user types an email and a message. It passes the edits and
 * focus changes of both fields to the presenter, which calls the setters here to change
 * visibility, colors, hints, fonts and the state of the send button. The toolbar belongs to the
 * host activity, so this fragment finds its views by id and rewires them. Field subscriptions are
 * made in onResume and cleared in onPause, so the presenter gets input events only while the
 * screen is resumed.
 */
package com.eldetra.ui.fragments

import android.app.Dialog
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.v4.content.ContextCompat
import android.support.v4.content.res.ResourcesCompat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.eldetra.R
import com.eldetra.extensions.hideKeyboard
import com.eldetra.extensions.gone
import com.eldetra.extensions.invisible
import com.eldetra.extensions.visible
import com.eldetra.mvp.presenters.fragments.SupportPresenter
import com.eldetra.mvp.views.fragments.SupportView
import com.eldetra.ui.activities.MainActivity
import com.eldetra.ui.fragments.base.MvpFragment
import com.eldetra.ui.views.rx.RxEditText
import com.jakewharton.rxbinding2.widget.RxTextView
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject
import kotlinx.android.synthetic.main.dialog_ttb.*
import kotlinx.android.synthetic.main.fragment_support.*

class SupportFragment: MvpFragment(), SupportView {

    // Cached in onViewCreated and used for every toolbar, dialog, keyboard and color lookup;
    // before that, the safe calls on it do nothing.
    private var mainActivity: MainActivity? = null

    // Holds the four field subscriptions. It is cleared rather than disposed in onPause, so the
    // same container can take new subscriptions on the next onResume.
    private val compositeDisposable = CompositeDisposable()

    // Must be injected before onViewCreated runs, since the presenter is called there; a lateinit
    // read before assignment throws UninitializedPropertyAccessException.
    @Inject
    lateinit var supportPresenter: SupportPresenter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_support, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The cast throws ClassCastException if the fragment is hosted by any other activity.
        mainActivity = activity as MainActivity
        supportPresenter.onViewCreated()
        initToolbar()
    }

    // Rewrites the shared toolbar with this screen's title and action label. Tapping the toolbar
    // block or the title drops focus from both fields, and close hides the keyboard before going
    // back. The action button's click listener is not set here, because setSendButtonActive
    // assigns it.
    override fun initToolbar() {
        mainActivity?.initToolbar(5)
        mainActivity?.findViewById<ConstraintLayout>(R.id.toolbarMainBlock)?.setOnClickListener {
            supportFragmentMessageEt.clearFocus()
            supportFragmentEmailEt.clearFocus()
        }
        mainActivity?.findViewById<TextView>(R.id.toolbarTitleTv)?.text = getString(R.string.support)
        mainActivity?.findViewById<TextView>(R.id.toolbarTitleTv)?.setOnClickListener {
            supportFragmentMessageEt.clearFocus()
            supportFragmentEmailEt.clearFocus()
        }
        mainActivity?.findViewById<TextView>(R.id.toolbarActionButtonTv)?.text = getString(R.string.send)
        mainActivity?.findViewById<ConstraintLayout>(R.id.toolbarCloseButton)?.setOnClickListener {
            hideKeyboard()
            mainActivity?.onBackPressed()
        }
    }

    // Runs on each onResume; because onPause clears the container, listeners do not pile up across
    // pause and resume cycles.
    private fun subscribe() {
        subscribeEmail()
        subscribeMessage()
    }

    // afterTextChangeEvents also emits once on subscribe, so the presenter gets the current email
    // again after every resume.
    private fun subscribeEmail() {
        // Text change events are mapped to the current text
        val emailSub = RxTextView.afterTextChangeEvents(supportFragmentEmailEt)
            .map { it.editable().toString() }.subscribe {
                supportPresenter.onEmailChange(it)
            }
        // Each focus value is passed to the presenter unchanged, alongside the text stream.
        val emailFocusSub = RxEditText.focusChanges(supportFragmentEmailEt).subscribe {
            supportPresenter.onEmailFocusChanged(it)
        }
        compositeDisposable.addAll(emailSub, emailFocusSub)
    }

    private fun subscribeMessage() {
        val messageSub = RxTextView.afterTextChangeEvents(supportFragmentMessageEt)
            .map { it.editable().toString() }.subscribe {
                supportPresenter.onMessageChange(it)
            }
        val messageFocusSub = RxEditText.focusChanges(supportFragmentMessageEt).subscribe {
            supportPresenter.onMessageFocusChanged(it)
        }
        compositeDisposable.addAll(messageSub, messageFocusSub)
    }

    // The title and rules views use invisible, so their space is kept and the form does not shift
    // when they toggle.
    override fun setEmailTitleVisibility(visible: Boolean) {
        if(visible) {
            supportFragmentEmailTitleTv.visible()
        } else{
            supportFragmentEmailTitleTv.invisible()
        }
    }

    override fun setEmailRulesVisibility(visible: Boolean) {
        if(visible) {
            supportFragmentEmailRulesTv.visible()
        } else{
            supportFragmentEmailRulesTv.invisible()
        }
    }

    // The check marks use gone instead, so a hidden check frees its space.
    override fun setEmailGreenCheckVisible(visible: Boolean) {
        if(visible) {
            supportFragmentEmailCheckIv.visible()
        } else{
            supportFragmentEmailCheckIv.gone()
        }
    }

    override fun setMessageGreenCheckVisible(visible: Boolean) {
        if(visible) {
            supportFragmentMessageCheckIv.visible()
        } else{
            supportFragmentMessageCheckIv.gone()
        }
    }

    override fun setEmailHintText(text: String, span: Boolean) {
        supportFragmentEmailEt.mSetHint(text, span)
    }

    // The color is a resource id resolved against the activity; if the activity is not set, the
    // text color stays as it was.
    override fun setEmailTextColor(color: Int) {
        mainActivity?.let {
            supportFragmentEmailEt.setTextColor(ContextCompat.getColor(it, color))
        }
    }

    // Reads the field directly, not the last value sent to the presenter.
    override fun getMessage(): String = supportFragmentMessageEt.text.toString()

    override fun setMessageFontFamily(font: Int) {
        // The font is a resource id; when the fragment has no context, the let yields null and
        // that null is assigned.
        supportFragmentMessageEt.typeface = context?.let { ResourcesCompat.getFont(it, font) }
    }

    override fun setMessage(text: String) {
        supportFragmentMessageEt.setText(text)
    }

    override fun getEmail(): String = supportFragmentEmailEt.text.toString()

    // While subscribed, setText("") fires an after-change event, so the presenter also receives
    // the empty email; the check mark is hidden explicitly as well.
    override fun clearEmail() {
        supportFragmentEmailEt.setText("")
        setEmailGreenCheckVisible(false)
    }

    override fun clearMessage() {
        supportFragmentMessageEt.setText("")
    }

    override fun setMessageTextColor(color: Int) {
        mainActivity?.let {
            supportFragmentMessageEt.setTextColor(ContextCompat.getColor(it, color))
        }
    }

    override fun setMessageHintText(text: String) {
        supportFragmentMessageEt.hint = text
    }

    // The value is applied as an image resource id through setImageResource.
    override fun setEmailUnderLineColor(color: Int) {
        supportFragmentEmailUnderLineView.setImageResource(color)
    }

    // Both branches replace the action button's listener, so the button always responds. When
    // active, a tap sends through the presenter; when inactive, a tap only drops focus and hides
    // the keyboard. The label color resource also switches between the two states.
    override fun setSendButtonActive(active: Boolean) {
        if(active){
            mainActivity?.findViewById<ConstraintLayout>(R.id.toolbarActionButton)?.setOnClickListener {
                supportPresenter.onSendButtonClick()
            }
            mainActivity?.let {
                val color = ContextCompat.getColor(it, R.color.blueButtonSendActive)
                mainActivity?.findViewById<TextView>(R.id.toolbarActionButtonTv)?.setTextColor(color)
            }
        } else {
            mainActivity?.findViewById<ConstraintLayout>(R.id.toolbarActionButton)?.setOnClickListener {
                supportFragmentMessageEt.clearFocus()
                supportFragmentEmailEt.clearFocus()
                hideKeyboard()
            }
            mainActivity?.let {
                val color = ContextCompat.getColor(it, R.color.blueButtonSendNoActive)
                mainActivity?.findViewById<TextView>(R.id.toolbarActionButtonTv)?.setTextColor(color)
            }
        }
    }

    override fun hideKeyboard() { mainActivity?.hideKeyboard() }

    override fun showNoInternetDialog(tryAgain: () -> Unit, cancel: () -> Unit) {
        mainActivity?.showNoInternetDialog(tryAgain, cancel)
    }

    override fun showNotificationDialog(text: String) {
        mainActivity?.showNotificationDialog(text)
    }

    // Builds a new dialog on every call from the dialog_ttb layout and reaches its views through
    // the dialog; the button only dismisses it.
    override fun showSuccessDialog() {
        val dialog = Dialog(mainActivity, R.style.dialogStyle)
        dialog.setContentView(R.layout.dialog_ttb)
        dialog.window.setLayout(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT)
        dialog.dialogTTBTitle.text = getString(R.string.thank_you)
        dialog.dialogTTBText.text = getString(R.string.your_message_successfully)
        dialog.dialogTTBButton.text = getString(R.string.close)

        dialog.dialogTTBButton.setOnClickListener { dialog.dismiss() }
        dialog.show()
    }

    override fun setEmailFontFamily(font: Int) {
        supportFragmentEmailEt.typeface = context?.let { ResourcesCompat.getFont(it, font) }
    }

    override fun startLoadingAnim() { mainActivity?.showLoadingBlock() }

    override fun stopLoadingAnim() { mainActivity?.hideLoadingBlock() }

    // The presenter hears onResume before the field streams start, and the drawer stays locked
    // while this screen is shown.
    override fun onResume() {
        super.onResume()
        supportPresenter.onResume()
        mainActivity?.setDrawerEnabled(false)
        subscribe()
    }

    // Unlocks the drawer and clears the field subscriptions, so no edits reach the presenter while
    // the screen is paused.
    override fun onPause() {
        supportPresenter.onPause()
        super.onPause()
        mainActivity?.setDrawerEnabled(true)
        compositeDisposable.clear()
    }

    // Hands the toolbar back to the activity, since initToolbar and setSendButtonActive changed
    // its text and listeners.
    override fun onDestroyView() {
        super.onDestroyView()
        mainActivity?.reInitToolbar()
    }
}
