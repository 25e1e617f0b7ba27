/*
 * Reads the bucket name of every external image from MediaStore once, when the view is created,
 * with rows sorted by date taken, newest first. The distinct names are shown in a plain one-line
 * list. A tap hands the chosen name to MainActivity to refill the photo picker and then closes
 * this screen, in that order. The toolbar title block acts as back, and the drawer is disabled
 * while the screen is resumed.
 */
package com.eldetra.ui.fragments.choosephotos

import android.os.Bundle
import android.provider.MediaStore
import android.support.constraint.ConstraintLayout
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView

import com.eldetra.R
import com.eldetra.ui.activities.MainActivity
import com.eldetra.ui.fragments.base.MvpFragment

import kotlinx.android.synthetic.main.fragment_choose_album.*

/**
 * Lists the device's photo albums (MediaStore bucket names) over the photo picker. A pick refills
 * the picker with that album and closes this list.
 */
class ChooseAlbumFragment : MvpFragment() {

    private var mainActivity: MainActivity? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
            inflater.inflate(R.layout.fragment_choose_album, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The host must be MainActivity; the cast throws otherwise.
        mainActivity = activity as MainActivity
        initToolbar()
        // The same list backs the adapter and the click handler, so a clicked position indexes it
        // directly.
        val albums = getAlbums()
        chooseAlbumFragmentLv.adapter = ArrayAdapter<String>(requireContext(), android.R.layout.simple_list_item_1, albums)
        chooseAlbumFragmentLv.setOnItemClickListener { _, _, position, _ ->
            mainActivity?.fillPhoneGalleryFragmentWithAlbumImages(albums[position])
            // Runs only after the picker has been given the album.
            mainActivity?.closeFragment()
        }
    }

    override fun initToolbar() {
        mainActivity?.initToolbar(6)
        mainActivity?.findViewById<TextView>(R.id.toolbarTitleTv)?.text = getString(R.string.choose_album)
        // Here the whole title block, not a separate button, triggers back.
        mainActivity?.findViewById<ConstraintLayout>(R.id.toolbarTitleBlock)?.setOnClickListener { mainActivity?.onBackPressed() }
    }

    /** Album names in the order of each album's newest photo, newest first. */
    private fun getAlbums(): List<String> {
        // LinkedHashSet keeps only the first time each name appears, so with rows sorted newest
        // first an album sits where its newest photo falls. For example, rows Camera, Screenshots,
        // Camera give [Camera, Screenshots].
        val albums = LinkedHashSet<String>()
        // Only the bucket-name column is requested, so column 0 in the loop is that name. A null
        // cursor leaves the list empty.
        val cursor = requireContext().contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                arrayOf(MediaStore.Images.Media.BUCKET_DISPLAY_NAME), null, null,
                MediaStore.Images.Media.DATE_TAKEN + " DESC")
        cursor?.use {
            while (it.moveToNext()) {
                // Images without a bucket name are skipped rather than listed under an empty name.
                it.getString(0)?.let { name -> albums.add(name) }
            }
        }
        return albums.toList()
    }

    override fun onResume() {
        super.onResume()
        // Disabled while the screen is resumed and enabled again in onPause.
        mainActivity?.setDrawerEnabled(false)
    }

    override fun onPause() {
        super.onPause()
        mainActivity?.setDrawerEnabled(true)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        mainActivity?.reInitToolbar()
    }
}
