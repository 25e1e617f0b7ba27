/*
 * Keeps an image matrix that maps bitmap pixels onto the view and a frame rectangle centred in the
 * view. Every gesture edits the matrix, and constrain() then shifts it so the bitmap still covers
 * the frame. placeImage builds the frame from the divide type's tile counts and sets the matrix,
 * but only once both the view size and the Glide-loaded bitmap are known. So setBitmap,
 * setDivideType and size changes only raise initDraw, and placement happens later in onDraw or
 * when the bitmap arrives. report() turns the frame back into bitmap fractions and sends them with
 * a KropViewState.
 */
package com.eldetra.ui.views.krop

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.View
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.eldetra.model.beans.Image
import com.eldetra.model.beans.krop.KropViewState
import kotlin.math.max
import kotlin.math.min

/**
 * Crop editor for one image: the image can be pinched and moved under a fixed frame whose shape
 * follows the divide type (square, or three tiles high / wide). The frame shows the split lines of
 * the divide type and, while the grid is on, a thirds grid in each tile. The image always covers
 * the frame and can't be zoomed past the point where a tile would have fewer than MIN_TILE_PX
 * pixels of the original. Each change made by the user is reported through CropListener.
 */
class KropView : View {

    /**
     * Called after each finished gesture that moved or zoomed the image, and after a divide-type
     * change once placement succeeds.
     */
    interface CropListener {
        fun onCrop(transformation: Transformation, kropViewState: KropViewState)
    }

    private var image: Image? = null
    private var bitmap: Bitmap? = null
    private var cropListener: CropListener? = null
    /**
     * -1 until setBitmap copies the image's type.
     */
    private var divideType = -1
    private var grid = true
    /** Frame and image placement are computed again at the next draw. */
    private var initDraw = true
    /** A divide type was set before the bitmap arrived: report once it is placed. */
    private var reportOnLoad = false

    /**
     * The frame in view coordinates, rebuilt only by placeImage.
     */
    private val frame = RectF()
    /**
     * Maps bitmap pixels to view coordinates. Only scale and translation are ever applied, so
     * MSCALE_X is the zoom.
     */
    private val imageMatrix = Matrix()
    private val inverse = Matrix()
    /**
     * Scratch rectangle reused by constrain, currentTransformation and report; each overwrites it
     * first.
     */
    private val rect = RectF()
    /**
     * minScale just covers the frame and maxScale caps the zoom by MIN_TILE_PX; both are set in
     * placeImage.
     */
    private var minScale = 1f
    private var maxScale = 1f

    private var lastX = 0f
    private var lastY = 0f
    private var activePointerId = MotionEvent.INVALID_POINTER_ID
    /**
     * Set by any drag or pinch since ACTION_DOWN; ACTION_UP reports only when it is true.
     */
    private var changed = false

    private val density = resources.displayMetrics.density
    private val bitmapPaint = Paint(Paint.FILTER_BITMAP_FLAG or Paint.ANTI_ALIAS_FLAG)
    /**
     * A semi-transparent black dims everything outside the frame.
     */
    private val overlayPaint = Paint().apply { color = 0x99000000.toInt() }
    private val framePaint = linePaint(2f)
    private val splitPaint = linePaint(2f)
    private val gridPaint = linePaint(1f).apply { alpha = 0x99 }

    private val scaleDetector = ScaleGestureDetector(context, object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        override fun onScale(detector: ScaleGestureDetector): Boolean {
            val current = currentScale()
            // The target zoom is clamped to [minScale, maxScale] and then applied as a ratio
            // around the fingers' focus. For example, current 2, factor 1.5 and max 2.5 give
            // target 2.5 and a postScale of 1.25.
            val target = min(max(current * detector.scaleFactor, minScale), maxScale)
            imageMatrix.postScale(target / current, target / current, detector.focusX, detector.focusY)
            // Zooming out around an off-centre focus can uncover the frame; constrain shifts the
            // image back.
            constrain()
            changed = true
            invalidate()
            return true
        }
    })

    /**
     * One target is reused for every load, so a new setBitmap replaces the previous request on it.
     */
    private val target = object : SimpleTarget<Bitmap>() {
        override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
            bitmap = resource
            // A new bitmap needs a new frame and placement.
            initDraw = true
            // A divide type set before the bitmap arrived is placed and reported now. If the view
            // has no size yet, reportOnLoad stays set and onDraw reports later.
            if (reportOnLoad && placeImage()) {
                reportOnLoad = false
                report()
            }
            invalidate()
        }

        override fun onLoadCleared(placeholder: Drawable?) {
            // Once Glide clears the resource, the bitmap is dropped and onDraw draws nothing.
            bitmap = null
            invalidate()
        }
    }

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /** Shows image (from its path) with its divide type and, if it has one, its stored crop. */
    fun setBitmap(image: Image) {
        this.image = image
        divideType = image.divideType
        // The old bitmap is dropped at once, so touches and drawing stop until the new one
        // arrives. Any pending report for the old image is cancelled.
        bitmap = null
        reportOnLoad = false
        initDraw = true
        Glide.with(context)
                .asBitmap()
                .load(image.path)
                .apply(RequestOptions().override(MAX_BITMAP_SIDE).downsample(DownsampleStrategy.AT_MOST))
                .into(target)
        invalidate()
    }

    fun setCropListener(listener: CropListener) {
        cropListener = listener
    }

    fun showGrid(show: Boolean) {
        grid = show
        invalidate()
    }

    /** Changes the frame to the divide type, keeping the crop's centre, and reports the new crop. */
    fun setDivideType(type: Int) {
        // The current crop is kept only when the image is already placed. Its centre carries over,
        // but placeImage takes the zoom from a crop only when it is the stored one, so the zoom
        // resets to fill the new frame.
        val focus = if (bitmap != null && !initDraw) currentTransformation() else null
        divideType = type
        // Without a bitmap or a size, the report waits until placement succeeds.
        if (!placeImage(focus)) {
            reportOnLoad = true
            return
        }
        report()
        invalidate()
    }

    /** Lays the frame and the image out again at the next draw, with the type already held. */
    fun setInitDrawTrue() {
        // Discards the current zoom and position: the next placement starts again from the stored
        // crop or the centre, and nothing is reported.
        initDraw = true
        invalidate()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // A new size invalidates the frame; onDraw rebuilds it.
        initDraw = true
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Placement runs here whenever it is pending, but a report is sent only when setDivideType
        // or the bitmap load left one owed.
        if (initDraw && placeImage() && reportOnLoad) {
            reportOnLoad = false
            report()
        }
        // Without a bitmap nothing is drawn, not even the frame.
        val bmp = bitmap ?: return
        canvas.drawBitmap(bmp, imageMatrix, bitmapPaint)

        // Four rectangles dim everything outside the frame: above, below, left and right.
        canvas.drawRect(0f, 0f, width.toFloat(), frame.top, overlayPaint)
        canvas.drawRect(0f, frame.bottom, width.toFloat(), height.toFloat(), overlayPaint)
        canvas.drawRect(0f, frame.top, frame.left, frame.bottom, overlayPaint)
        canvas.drawRect(frame.right, frame.top, width.toFloat(), frame.bottom, overlayPaint)

        val (cols, rows) = Transformation.tiles(divideType)
        val tileW = frame.width() / cols
        val tileH = frame.height() / rows
        if (grid) {
            // The thirds grid puts two lines inside each tile, at 1/3 and 2/3; for example, 3
            // columns give 6 vertical lines.
            for (c in 0 until cols) for (i in 1..2) {
                val x = frame.left + tileW * (c + i / 3f)
                canvas.drawLine(x, frame.top, x, frame.bottom, gridPaint)
            }
            for (r in 0 until rows) for (i in 1..2) {
                val y = frame.top + tileH * (r + i / 3f)
                canvas.drawLine(frame.left, y, frame.right, y, gridPaint)
            }
        }
        // The split lines at tile boundaries are drawn over the grid, and the outline over both.
        for (c in 1 until cols) {
            val x = frame.left + tileW * c
            canvas.drawLine(x, frame.top, x, frame.bottom, splitPaint)
        }
        for (r in 1 until rows) {
            val y = frame.top + tileH * r
            canvas.drawLine(frame.left, y, frame.right, y, splitPaint)
        }
        canvas.drawRect(frame, framePaint)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Touches are refused until the image is placed, since the frame and the scales are stale
        // before then.
        if (bitmap == null || initDraw) return false
        // The scale detector sees every event first; a drag is applied only when no pinch is in
        // progress and one finger is down.
        scaleDetector.onTouchEvent(event)
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                // Keeps a scrolling parent from taking over the gesture.
                parent?.requestDisallowInterceptTouchEvent(true)
                activePointerId = event.getPointerId(0)
                lastX = event.x
                lastY = event.y
                changed = false
            }
            MotionEvent.ACTION_MOVE -> {
                val index = event.findPointerIndex(activePointerId)
                // index is negative when the tracked pointer is missing from the event, and the
                // move is then ignored.
                if (index >= 0) {
                    val x = event.getX(index)
                    val y = event.getY(index)
                    if (!scaleDetector.isInProgress && event.pointerCount == 1) {
                        imageMatrix.postTranslate(x - lastX, y - lastY)
                        constrain()
                        changed = true
                        invalidate()
                    }
                    // The last position is updated even during a pinch, so a drag that follows
                    // does not jump.
                    lastX = x
                    lastY = y
                }
            }
            MotionEvent.ACTION_POINTER_UP -> {
                val index = event.actionIndex
                if (event.getPointerId(index) == activePointerId) {
                    // When the tracked finger lifts, tracking moves to a remaining finger: index 1
                    // if the lifted one was 0, else 0.
                    val newIndex = if (index == 0) 1 else 0
                    activePointerId = event.getPointerId(newIndex)
                    lastX = event.getX(newIndex)
                    lastY = event.getY(newIndex)
                }
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                activePointerId = MotionEvent.INVALID_POINTER_ID
                // Sends one report per gesture, and only when something moved.
                if (changed) report()
                changed = false
            }
        }
        return true
    }

    /**
     * Computes the frame for the divide type and places the image under it: centred on focus's
     * crop if given, else on the image's stored crop of the same type, else centred and filling
     * the frame. Returns false while the size or the bitmap is not known yet.
     */
    private fun placeImage(focus: Transformation? = null): Boolean {
        val bmp = bitmap ?: return false
        if (width == 0 || height == 0) return false
        // Cleared only after both checks pass, so an early call leaves placement pending.
        initDraw = false

        val (cols, rows) = Transformation.tiles(divideType)
        val margin = FRAME_MARGIN_DP * density
        // The largest square tile that fits cols x rows inside the view minus the margin on each
        // side. For example, a 1080x1500 view at density 3 (margin 48) with 1 column and 3 rows
        // gives min(984, 468), so the frame is 468x1404.
        val tile = min((width - 2 * margin) / cols, (height - 2 * margin) / rows)
        val frameW = tile * cols
        val frameH = tile * rows
        frame.set((width - frameW) / 2, (height - frameH) / 2, (width + frameW) / 2, (height + frameH) / 2)

        val bw = bmp.width.toFloat()
        val bh = bmp.height.toFloat()
        // Cover scale: the larger ratio makes both sides reach the frame. For example, a 2048x1536
        // bitmap under 468x1404 gives max(0.23, 0.91), which is 0.91.
        minScale = max(frameW / bw, frameH / bh)
        // Pixels of the original image per bitmap pixel (the bitmap may be downsampled).
        val original = image?.let { max(it.width, it.height).toFloat() } ?: 0f
        // The factor converts bitmap pixels to original pixels: a 4096 px original loaded at 2048
        // gives 2. A missing original size gives 1.
        val factor = if (original > 0) original / max(bw, bh) else 1f
        // A tile spans frameW / cols view pixels, which is frameW * factor / (cols * scale)
        // original pixels. Keeping that at MIN_TILE_PX or more gives this cap. For example, 468 *
        // 2 / 800 is 1.17. The cap never falls below minScale.
        maxScale = max(minScale, min(frameW * factor / (MIN_TILE_PX * cols), frameH * factor / (MIN_TILE_PX * rows)))

        val stored = image?.transformation
        // Priority: the focus crop from a type change, then the stored crop of the same type, then
        // none.
        val crop = when {
            focus != null -> focus
            stored != null && stored.divideType == divideType -> stored
            else -> null
        }
        var scale = minScale
        var centerX = bw / 2
        var centerY = bh / 2
        if (crop != null) {
            // Only a stored crop restores the zoom, from its width alone: a crop from 0.25 to 0.75
            // of a 2048-wide bitmap is 1024 px, and 468 / 1024 is 0.46, which is raised to
            // minScale 0.91.
            if (crop === stored) scale = min(max(frameW / ((crop.right - crop.left) * bw), minScale), maxScale)
            centerX = (crop.left + crop.right) / 2 * bw
            centerY = (crop.top + crop.bottom) / 2 * bh
        }
        imageMatrix.setScale(scale, scale)
        // Puts the chosen centre, in bitmap pixels, at the centre of the frame.
        imageMatrix.postTranslate(frame.centerX() - centerX * scale, frame.centerY() - centerY * scale)
        // A centre near the bitmap's edge would leave a gap; constrain closes it.
        constrain()
        return true
    }

    /** Moves the image so that it covers the frame. */
    private fun constrain() {
        val bmp = bitmap ?: return
        rect.set(0f, 0f, bmp.width.toFloat(), bmp.height.toFloat())
        imageMatrix.mapRect(rect)
        // Scale never drops below minScale, so the mapped bitmap is at least frame-sized and at
        // most one edge per axis lies inside the frame. For example, left 30 against frame.left 20
        // gives dx -10.
        val dx = when {
            rect.left > frame.left -> frame.left - rect.left
            rect.right < frame.right -> frame.right - rect.right
            else -> 0f
        }
        val dy = when {
            rect.top > frame.top -> frame.top - rect.top
            rect.bottom < frame.bottom -> frame.bottom - rect.bottom
            else -> 0f
        }
        imageMatrix.postTranslate(dx, dy)
    }

    private fun currentScale(): Float {
        val values = FloatArray(9)
        imageMatrix.getValues(values)
        return values[Matrix.MSCALE_X]
    }

    /** The frame in fractions of the bitmap. */
    private fun currentTransformation(): Transformation {
        val bmp = bitmap!!
        // The inverse maps the frame from view coordinates back into bitmap pixels.
        imageMatrix.invert(inverse)
        rect.set(frame)
        inverse.mapRect(rect)
        val bw = bmp.width.toFloat()
        val bh = bmp.height.toFloat()
        // Fractions of the bitmap don't depend on downsampling. The clamp holds each value in 0..1
        // against float rounding at the edges.
        return Transformation(divideType,
                clamp(rect.left / bw), clamp(rect.top / bh), clamp(rect.right / bw), clamp(rect.bottom / bh))
    }

    private fun report() {
        val bmp = bitmap!!
        rect.set(0f, 0f, bmp.width.toFloat(), bmp.height.toFloat())
        imageMatrix.mapRect(rect)
        // Zoom over the fill-the-frame scale; the image's offset from the frame in frame sizes.
        val state = KropViewState(currentScale() / minScale,
                (rect.left - frame.left) / frame.width(), (rect.top - frame.top) / frame.height())
        cropListener?.onCrop(currentTransformation(), state)
    }

    private fun clamp(value: Float) = min(max(value, 0f), 1f)

    /**
     * Stroke widths are given in dp and turned into pixels here.
     */
    private fun linePaint(widthDp: Float) = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = 0xFFFFFFFF.toInt()
        style = Paint.Style.STROKE
        strokeWidth = widthDp * resources.displayMetrics.density
    }

    companion object {
        /** Longest side of the bitmap shown; larger images are downsampled. */
        private const val MAX_BITMAP_SIDE = 2048
        /** Fewest pixels of the original image a printed tile may get (the low-quality limit). */
        private const val MIN_TILE_PX = 800f
        /**
         * Kept clear on every side of the frame, in dp.
         */
        private const val FRAME_MARGIN_DP = 16f
    }
}
