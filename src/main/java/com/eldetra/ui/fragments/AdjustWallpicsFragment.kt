/*
 * Lets the user adjust each selected image on a working copy of the shared selection before
 * committing. The crop and split mode come from a KropView and four split buttons, and a
 * horizontal thumbnail list switches the active image. onViewCreated fills the local list with
 * copies of ImagesSelect.selectedImages. Every edit then lands on those copies and on the image at
 * `index`. The shared list is only replaced by saveChanges, which the toolbar's done button calls
 * and the Yes button of showSaveChangesDialog also calls. checkImageSizeForSplitButtons and the
 * split handlers share the three enabled flags, so the size check must run for an image before its
 * buttons are pressed.
 */
package com.eldetra.ui.fragments

import android.app.Dialog
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.eldetra.R
import com.eldetra.extensions.gone
import com.eldetra.extensions.select
import com.eldetra.extensions.setViewsDeselected
import com.eldetra.extensions.visible
import com.eldetra.model.UserData
import com.eldetra.model.beans.Image
import com.eldetra.model.beans.krop.KropViewState
import com.eldetra.ui.activities.MainActivity
import com.eldetra.ui.adapters.adjustwallpics.AdjustWallpicsContentAdapter
import com.eldetra.ui.adapters.decorators.AdjustWallpicsItemDecorator
import com.eldetra.ui.adapters.managers.LinearLayoutManagerWrapper
import com.eldetra.ui.fragments.base.MvpFragment
import com.eldetra.ui.views.krop.KropView
import com.eldetra.ui.views.krop.Transformation
import com.eldetra.utils.ImagesSelect
import com.eldetra.utils.ddna.DdnaUtil
import com.eldetra.utils.rx.RxArrayList

import javax.inject.Inject

import kotlinx.android.synthetic.main.dialog_ttb.*
import kotlinx.android.synthetic.main.dialog_tttwob.*
import kotlinx.android.synthetic.main.fragment_adjust_wallpics.*

import timber.log.Timber

/**
 * Hosted only by MainActivity, because onViewCreated casts the activity. The dialog helpers also
 * dereference mainActivity with !!.
 */
class AdjustWallpicsFragment : MvpFragment() {
    private var mainActivity: MainActivity? = null
    /**
     * Holds copies of the images from onViewCreated. Edits touch only these copies until
     * saveChanges writes them back.
     */
    private var selectedImages = RxArrayList<Image>()
    /**
     * Position of the image shown in the KropView. initUi sets it from the "index" argument and
     * thumbnail clicks reassign it. Every button handler reads and writes selectedImages[index].
     */
    var index = 0

    /**
     * Set only by checkImageSizeForSplitButtons for the current image. When false, the matching
     * button shows the quality warning instead of splitting.
     */
    private var oneThreeButtonEnabled = false
    private var threeOneButtonEnabled = false
    private var threeThreeButtonEnabled = false

    private var adjustWallpicsContentAdapter: AdjustWallpicsContentAdapter? = null

    @Inject
    lateinit var userData: UserData
    @Inject
    lateinit var ddnaUtil: DdnaUtil

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_adjust_wallpics, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mainActivity = activity as MainActivity
        // Copies each image so that crop and split edits here can be dropped without touching the
        // shared list.
        for (image: Image in ImagesSelect.selectedImages) {
            selectedImages.add(image.copy())
        }

        ddnaUtil.recordAdjustWallpicsOpenedShownEvent()

        // Order matters. initUi must run before initRv, because initRv reads `index` to build the
        // adapter and scroll to it. While initUi runs, the adapter is still null, so its
        // notifyItemChanged calls do nothing.
        initButtons()
        initToolbar()
        initUi()
        initRv()
    }

    private fun initButtons() {
        // Always resets the current image to no split, whatever its size.
        adjustWallpicsFragmentOneOneButton.setOnClickListener {
                selectedImages[index].divideType = -1
                setDivideToNoDivide(true)
        }

        adjustWallpicsFragmentThreeThreeButton.setOnClickListener {
            if(threeThreeButtonEnabled){
                if(!adjustWallpicsFragmentThreeThreeButton.isSelected){
                    // The split hint appears only the first time, because showSplitOptionHint
                    // records that it was shown.
                    if(!checkSplitHintStatus()){
                        showSplitOptionHint()
                    }
                    // A 3x3 split turns each copy into nine pieces, so the new total is the other
                    // images' copies plus copies * 9. For example, 90 other copies plus 2 copies *
                    // 9 gives 108, which is over 99, so the warning shows and the divide type
                    // stays unchanged.
                    val copies = ImagesSelect.getCopiesWithoutImage(index, selectedImages) + selectedImages[index].copies * 9
                    if(copies > 99){
                        showMaxCountWarningDialog()
                    } else {
                        selectedImages[index].divideType = 0
                        setDivideToNineDivide(true)
                    }
                } else {
                    // Pressing the already selected split button toggles the image back to no
                    // split.
                    selectedImages[index].divideType = -1
                    setDivideToNoDivide(true)
                }
            } else {
                showQualityWarningDialog()
            }
        }

        adjustWallpicsFragmentOneThreeButton.setOnClickListener {
            if(oneThreeButtonEnabled){
                if(!adjustWallpicsFragmentOneThreeButton.isSelected){
                    if(!checkSplitHintStatus()){
                        showSplitOptionHint()
                    }
                    // A one-by-three split yields three pieces per copy. With 90 other copies and
                    // 2 here, the total is 96, so the split is allowed.
                    val copies = ImagesSelect.getCopiesWithoutImage(index, selectedImages) + selectedImages[index].copies * 3
                    if(copies > 99){
                        showMaxCountWarningDialog()
                    } else {
                        selectedImages[index].divideType = 2
                        setDivideToHorizontalCenterDivide(true)
                    }
                } else {
                    selectedImages[index].divideType = -1
                    setDivideToNoDivide(true)
                }
            } else {
                showQualityWarningDialog()
            }
        }

        // Mirrors the previous handler, but stores divide type 1 and draws the vertical centre
        // split.
        adjustWallpicsFragmentThreeOneButton.setOnClickListener {
            if(threeOneButtonEnabled){
                if(!adjustWallpicsFragmentThreeOneButton.isSelected){
                    if(!checkSplitHintStatus()){
                        showSplitOptionHint()
                    }
                    val copies = ImagesSelect.getCopiesWithoutImage(index, selectedImages) + selectedImages[index].copies * 3
                    if(copies > 99){
                        showMaxCountWarningDialog()
                    } else {
                        selectedImages[index].divideType = 1
                        setDivideToVerticalCenterDivide(true)
                    }
                } else {
                    selectedImages[index].divideType = -1
                    setDivideToNoDivide(true)
                }
            } else {
                showQualityWarningDialog()
            }
        }

        // Dismisses whichever hint is showing and restores the grid that the show-hint methods
        // hid.
        adjustWallpicsFragmentHintBlockGotItButton.setOnClickListener {
            adjustWallpicsFragmentHintBlock.gone()
            adjustWallpicsFragmentKropView.showGrid(true)
        }
    }

    override fun initToolbar() {
        // The back button goes through the activity's back handling. The action button saves first
        // and then pops this fragment, so "done" commits the working copy.
        mainActivity?.initToolbar(3)
        mainActivity?.findViewById<ConstraintLayout>(R.id.toolbarBackButton)?.setOnClickListener { mainActivity?.onBackPressed() }
        mainActivity?.findViewById<ConstraintLayout>(R.id.toolbarActionButton)?.setOnClickListener {
            saveChanges()
            mainActivity?.supportFragmentManager?.popBackStack() }

        mainActivity?.let {
            val actionTextColor = ContextCompat.getColor(it, R.color.activeDotColorNew)
            mainActivity?.findViewById<TextView>(R.id.toolbarActionButtonTv)?.setTextColor(actionTextColor)
        }
        mainActivity?.findViewById<TextView>(R.id.toolbarActionButtonTv)?.text = getString(R.string.done_button)
        mainActivity?.findViewById<TextView>(R.id.toolbarTitleTv)?.text = getString(R.string.set_adjustment)
    }

    private fun initUi(){
        Timber.d("init UI")
        if(arguments != null) {
            // If arguments are null, index keeps its default of 0 and the KropView gets no bitmap.
            // If the stored index is past the end of the copied list, the fragment closes before
            // any image is read.
            index = arguments!!.getInt("index")

            if(index>selectedImages.size-1){
                mainActivity?.closeFragment()
                return
            }

            val image = selectedImages[index]

            // Refreshes the split-button flags for this image's pixel size before any split button
            // can be pressed.
            checkImageSizeForSplitButtons(image.width, image.height)

            Timber.d(image.toString())

            adjustWallpicsFragmentKropView.setBitmap(image)
            // Each crop result is stored as copies on the working image, and its thumbnail is
            // refreshed.
            adjustWallpicsFragmentKropView.setCropListener(object: KropView.CropListener {
                override fun onCrop(transformation: Transformation, kropViewState: KropViewState) {
                    Timber.d(transformation.toString())
                    image.transformation = transformation.copy()
                    image.state = kropViewState.copy()
                    adjustWallpicsContentAdapter?.notifyItemChanged(index)
                }
            })

            // Passing false restores the image's saved split mode in the view without resetting
            // its divide type.
            when(image.divideType){
                -1 -> setDivideToNoDivide(false)
                0 -> setDivideToNineDivide(false)
                1 -> setDivideToVerticalCenterDivide(false)
                2 -> setDivideToHorizontalCenterDivide(false)
            }
        }

        // The pinch-and-move hint is shown at most once, because showPinchAndMoveHint saves its
        // status.
        if(!userData.pinchAndMoveHintStatus){
            showPinchAndMoveHint()
        }
    }

    private fun initRv(){
        // The manager is null if mainActivity is null. The adapter then stays null too, and every
        // notifyItemChanged call is skipped.
        val manager = mainActivity?.let { LinearLayoutManagerWrapper(it, LinearLayoutManager.HORIZONTAL, false) }
        adjustWallpicsFragmentRv.layoutManager = manager
        // A thumbnail click makes that position current and redoes the same steps as initUi. These
        // steps are the size check, the bitmap, a crop listener bound to this image and position,
        // and restoring its split buttons.
        adjustWallpicsContentAdapter = mainActivity?.let { AdjustWallpicsContentAdapter(it, selectedImages, index,
            itemClick = { position ->
                index = position
                val image = selectedImages[position]

                checkImageSizeForSplitButtons(image.width, image.height)

                Timber.d(image.toString())

                adjustWallpicsFragmentKropView.setBitmap(image)
                adjustWallpicsFragmentKropView.setCropListener(object : KropView.CropListener {
                    override fun onCrop(transformation: Transformation, kropViewState: KropViewState) {
                        Timber.d(transformation.toString())
                        image.transformation = transformation.copy()
                        image.state = kropViewState.copy()
                        adjustWallpicsContentAdapter?.notifyItemChanged(position)
                    }
                })

                when (image.divideType) {
                    -1 -> setDivideToNoDivide(false)
                    0 -> setDivideToNineDivide(false)
                    1 -> setDivideToVerticalCenterDivide(false)
                    2 -> setDivideToHorizontalCenterDivide(false)
                }
            }) }
        adjustWallpicsFragmentRv.adapter = adjustWallpicsContentAdapter
        adjustWallpicsFragmentRv.addItemDecoration(AdjustWallpicsItemDecorator(selectedImages.size))
        // Scrolls the thumbnail strip so the image opened from the "index" argument is visible.
        manager?.scrollToPosition(index)
    }

    /**
     * The four setDivideTo methods share one pattern. With setType true, a user choice pushes the
     * new divide type into the KropView. With false, a restore only asks the view to redraw from
     * the image's existing state. Both paths then refresh the current thumbnail and leave exactly
     * one of the four buttons selected.
     */
    fun setDivideToNoDivide(setType: Boolean){
        if(setType){
            adjustWallpicsFragmentKropView.setDivideType(-1)
        } else {
            adjustWallpicsFragmentKropView.setInitDrawTrue()
        }
        adjustWallpicsContentAdapter?.notifyItemChanged(index)

        adjustWallpicsFragmentOneOneButton.select()
        setViewsDeselected(adjustWallpicsFragmentThreeThreeButton,
            adjustWallpicsFragmentOneThreeButton, adjustWallpicsFragmentThreeOneButton)
    }

    /**
     * Divide type 0 is the 3x3 split, driven by the ThreeThree button.
     */
    fun setDivideToNineDivide(setType: Boolean){
        if(setType){
            adjustWallpicsFragmentKropView.setDivideType(0)
        } else {
            adjustWallpicsFragmentKropView.setInitDrawTrue()
        }
        adjustWallpicsContentAdapter?.notifyItemChanged(index)

        adjustWallpicsFragmentThreeThreeButton.select()
        setViewsDeselected(adjustWallpicsFragmentOneOneButton,
            adjustWallpicsFragmentOneThreeButton, adjustWallpicsFragmentThreeOneButton)
    }

    /**
     * Divide type 2 is paired with the OneThree button.
     */
    fun setDivideToHorizontalCenterDivide(setType: Boolean){
        if(setType){
            adjustWallpicsFragmentKropView.setDivideType(2)
        } else {
            adjustWallpicsFragmentKropView.setInitDrawTrue()
        }
        adjustWallpicsContentAdapter?.notifyItemChanged(index)

        adjustWallpicsFragmentOneThreeButton.select()
        setViewsDeselected(adjustWallpicsFragmentOneOneButton,
            adjustWallpicsFragmentThreeThreeButton, adjustWallpicsFragmentThreeOneButton)
    }

    /**
     * Divide type 1 is paired with the ThreeOne button.
     */
    fun setDivideToVerticalCenterDivide(setType: Boolean){
        if(setType){
            adjustWallpicsFragmentKropView.setDivideType(1)
        } else {
            adjustWallpicsFragmentKropView.setInitDrawTrue()
        }
        adjustWallpicsContentAdapter?.notifyItemChanged(index)

        adjustWallpicsFragmentThreeOneButton.select()
        setViewsDeselected(adjustWallpicsFragmentOneOneButton,
            adjustWallpicsFragmentThreeThreeButton, adjustWallpicsFragmentOneThreeButton)
    }

    /**
     * The hint block covers the crop area, so the grid is hidden until "got it" is pressed.
     */
    private fun showPinchAndMoveHint(){
        adjustWallpicsFragmentHintBlock.visible()
        adjustWallpicsFragmentHintBlockTitleTv.text = mainActivity?.getString(R.string.pinch_and_move)
        adjustWallpicsFragmentHintBlockTextTv.text = mainActivity?.getString(R.string.adjust_photo_by)
        adjustWallpicsFragmentKropView.showGrid(false)
        userData.savePinchAndMoveHintStatus(true)
    }

    private fun checkSplitHintStatus() : Boolean{
        return userData.splitOptionHintStatus
    }

    /**
     * Uses the same hint block as the pinch hint and saves its status, so it appears only once.
     */
    private fun showSplitOptionHint(){
        adjustWallpicsFragmentHintBlock.visible()
        adjustWallpicsFragmentHintBlockTitleTv.text = mainActivity?.getString(R.string.split_option)
        adjustWallpicsFragmentHintBlockTextTv.text = mainActivity?.getString(R.string.split_means)
        adjustWallpicsFragmentKropView.showGrid(false)
        userData.saveSplitOptionHintStatus(true)
    }

    /**
     * All thresholds are 2400 pixels. If both sides are at most 2400, every split is disabled. If
     * both sides are over 2400, every split is enabled. If only the width is over 2400, for
     * example 3000x2000, only OneThree is enabled. If only the height is over 2400, for example
     * 2000x3000, only ThreeOne is enabled. Each disabled button also shows its error marker.
     */
    fun checkImageSizeForSplitButtons(width: Int, height: Int){
        if(width <= 2400 && height <= 2400){
            threeThreeButtonEnabled = false
            adjustWallpicsFragmentThreeThreeButtonErr.visible()

            oneThreeButtonEnabled = false
            adjustWallpicsFragmentOneThreeButtonErr.visible()

            threeOneButtonEnabled = false
            adjustWallpicsFragmentThreeOneButtonErr.visible()
        } else if(height > 2400 || width < 2400){
            if(width > 2400 || height < 2400){
                threeThreeButtonEnabled = true
                adjustWallpicsFragmentThreeThreeButtonErr.gone()

                oneThreeButtonEnabled = true
                adjustWallpicsFragmentOneThreeButtonErr.gone()

                threeOneButtonEnabled = true
                adjustWallpicsFragmentThreeOneButtonErr.gone()
            } else {
                threeThreeButtonEnabled = false
                adjustWallpicsFragmentThreeThreeButtonErr.visible()

                oneThreeButtonEnabled = false
                adjustWallpicsFragmentOneThreeButtonErr.visible()

                threeOneButtonEnabled = true
                adjustWallpicsFragmentThreeOneButtonErr.gone()
            }
        } else {
            threeThreeButtonEnabled = false
            adjustWallpicsFragmentThreeThreeButtonErr.visible()

            oneThreeButtonEnabled = true
            adjustWallpicsFragmentOneThreeButtonErr.gone()

            threeOneButtonEnabled = false
            adjustWallpicsFragmentThreeOneButtonErr.visible()
        }
    }

    /**
     * Compares the lists with equals. If they differ, the shared list is refilled with fresh
     * copies, so later edits elsewhere don't alias these objects. If they are equal, only the
     * working list is cleared.
     */
    private fun saveChanges(){
        if(ImagesSelect.selectedImages != selectedImages){
            ImagesSelect.selectedImages.clear()
            for(image: Image in selectedImages){
                ImagesSelect.selectedImages.add(image.copy())
            }
        } else {
            selectedImages.clear()
        }
    }

    /**
     * Returns false when nothing was edited, so the caller can go ahead itself. When the lists
     * differ, it shows a Yes/No dialog and returns true. Both buttons run itemClick after
     * dismissing, and only Yes saves first.
     */
    fun showSaveChangesDialog(itemClick: () -> Unit) : Boolean{
        Timber.d(selectedImages.toString())
        Timber.d(ImagesSelect.selectedImages.toString())
        if(selectedImages != ImagesSelect.selectedImages){
            val dialog = Dialog(mainActivity!!, R.style.dialogStyle)
            dialog.setContentView(R.layout.dialog_tttwob)
            dialog.window!!.setLayout(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT)

            dialog.dialogTTTwoBTitle.text = getString(R.string.save_changes)
            dialog.dialogTTTwoBText.text = getString(R.string.save_changes_before)
            dialog.dialogTTTwoBRightButton.text = getString(R.string.yes)
            dialog.dialogTTTwoBLeftButton.text = getString(R.string.no)
            dialog.dialogTTTwoBLeftButton.setOnClickListener {
                dialog.dismiss()
                itemClick()
            }
            dialog.dialogTTTwoBRightButton.setOnClickListener {
                saveChanges()
                dialog.dismiss()
                itemClick()
            }

            dialog.show()
            return true
        }
        return false
    }

    /**
     * Shown when a split button is pressed while the current image's size leaves that split
     * disabled.
     */
    private fun showQualityWarningDialog(){
        val dialog = Dialog(mainActivity!!, R.style.dialogStyle)
        dialog.setContentView(R.layout.dialog_ttb)
        dialog.window!!.setLayout(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT)
        dialog.dialogTTBTitle.text = getString(R.string.quality_warning_dialog)
        dialog.dialogTTBText.text = getString(R.string.low_resolution_to_split)
        dialog.dialogTTBButton.text = getString(R.string.close)
        dialog.dialogTTBButton.setOnClickListener { dialog.dismiss() }
        dialog.show()
    }

    /**
     * Shown when a split would push the total copy count above 99. The divide type is left
     * unchanged.
     */
    private fun showMaxCountWarningDialog(){
        val dialog = Dialog(mainActivity!!, R.style.dialogStyle)
        dialog.setContentView(R.layout.dialog_ttb)
        dialog.window!!.setLayout(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT)
        dialog.dialogTTBTitle.text = getString(R.string.warning)
        dialog.dialogTTBText.text = getString(R.string.using_this_option_you_exceed_the_limit)
        dialog.dialogTTBButton.text = getString(R.string.got_it)
        dialog.dialogTTBButton.setOnClickListener { dialog.dismiss() }
        dialog.show()
    }

    /**
     * The navigation drawer is locked while this screen is in front and unlocked again in onPause.
     */
    override fun onResume() {
        mainActivity?.setDrawerEnabled(false)
        super.onResume()
    }

    override fun onPause() {
        super.onPause()
        mainActivity?.setDrawerEnabled(true)
    }

    /**
     * Hands the toolbar back to the activity, since initToolbar rewired its buttons and texts for
     * this screen.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        mainActivity?.reInitToolbar()
    }
}
