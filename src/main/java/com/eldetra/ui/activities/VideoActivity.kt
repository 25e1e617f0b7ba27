/*
 * Plays a bundled promo video full screen and reports its start and end to analytics. The pos and
 * isPlaying fields carry playback state across lifecycle calls: onPause captures them, onResume
 * seeks back and restarts only if the video was playing, and onSaveInstanceState stores them so
 * onCreate can restore them after the activity is recreated. The ended event fires on completion,
 * which also finishes the activity, or on back or close. In every case it reports the whole
 * seconds watched.
 */
package com.eldetra.ui.activities

import android.content.Context
import android.media.MediaPlayer
import android.net.Uri
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.Surface
import android.view.View
import android.view.WindowManager
import android.widget.MediaController
import com.crashlytics.android.Crashlytics
import com.eldetra.R
import com.eldetra.model.UserData
import com.eldetra.utils.ddna.DdnaUtil
import dagger.android.AndroidInjection
import io.fabric.sdk.android.Fabric
import kotlinx.android.synthetic.main.activity_video.*
import javax.inject.Inject

class VideoActivity : AppCompatActivity() {
    @Inject
    lateinit var ddnaUtil: DdnaUtil
    @Inject
    lateinit var userData: UserData

    private lateinit var mediaController: MediaController
    /**
     * Playback position in milliseconds. It is zero on a fresh start, so the first onResume seeks
     * to the beginning.
     */
    private var pos: Int = 0
    /**
     * Starts as true so the first onResume begins playback. After that it mirrors the player state
     * captured in onPause.
     */
    private var isPlaying: Boolean = true

    companion object {
        private const val IS_PLAYING_KEY = "isPlaying"
        private const val POSITION_KEY = "pos"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection runs before super.onCreate so that ddnaUtil is set before initVideoView uses
        // it.
        AndroidInjection.inject(this)
        super.onCreate(savedInstanceState)
        overridePendingTransition(R.anim.slide_in_up, R.anim.fade_out)
        setContentView(R.layout.activity_video)
        Fabric.with(this, Crashlytics())

        initVideoView(savedInstanceState)
        initButtons()
    }

    private fun initVideoView(savedInstanceState: Bundle?) {
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
        supportActionBar?.hide()

        // Low-density screens get the smaller video
        val videoId = if (resources.displayMetrics.density <= 1.5f) R.raw.wallpics_low else R.raw.wallpics
        // Points the player at the raw resource inside this app's own package, using the package
        // name and the chosen resource id.
        val videoUri = Uri.parse("android.resource://" + packageName + "/" + videoId)

        videoView.setVideoURI(videoUri)

        mediaController = MediaController(this)
        mediaController.setAnchorView(videoView)
        videoView.setMediaController(mediaController)

        // A restored bundle skips the started event, so a rotation does not count as a second
        // start.
        if (savedInstanceState != null) {
            pos = savedInstanceState.getInt(POSITION_KEY)
            isPlaying = savedInstanceState.getBoolean(IS_PLAYING_KEY)
        } else {
            ddnaUtil.recordPromoVideoStartedEvent()
        }

        videoView.setOnCompletionListener(object : MediaPlayer.OnCompletionListener {
            override fun onCompletion(mp: MediaPlayer?) {
                // Integer division converts milliseconds to whole seconds. For example, 12,750 ms
                // is reported as 12.
                ddnaUtil.recordPromoVideoEndedEvent(videoView.currentPosition / 1000)
                finish()
            }
        })
    }

    private fun isLandScape(): Boolean {
        val rotation = (getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay.rotation
        return rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270
    }

    private fun initButtons() {
        videoCloseButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The close button goes through onBackPressed, so the ended event and the exit
                // animation match the back key.
                this@VideoActivity.onBackPressed()
            }
        })

        videoFrame.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (mediaController.isShown) {
                    mediaController.hide()
                } else {
                    // A timeout of 0 keeps the controller visible until the next tap hides it.
                    mediaController.show(0)
                }
            }
        })
    }

    override fun onPause() {
        super.onPause()

        pos = videoView.currentPosition
        isPlaying = videoView.isPlaying
    }

    override fun onResume() {
        super.onResume()

        // Seeking first lets a resumed or recreated screen continue from pos instead of from the
        // start.
        videoView.seekTo(pos)
        if (isPlaying) {
            videoView.start()
        }
    }

    override fun onSaveInstanceState(outState: Bundle?) {
        super.onSaveInstanceState(outState)

        // These live player values are the ones that onCreate reads back into pos and isPlaying.
        outState?.putInt(POSITION_KEY, videoView.currentPosition)
        outState?.putBoolean(IS_PLAYING_KEY, videoView.isPlaying)
    }

    override fun onBackPressed() {
        ddnaUtil.recordPromoVideoEndedEvent(videoView.currentPosition / 1000)
        super.onBackPressed()
        // Called after super.onBackPressed so the slide-out animation replaces the default finish
        // transition.
        overridePendingTransition(R.anim.fade_in, R.anim.slide_out_up)
    }
}
