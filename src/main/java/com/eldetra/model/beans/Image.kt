package com.eldetra.model.beans

import com.eldetra.model.beans.krop.KropViewState
import com.eldetra.ui.views.krop.Transformation

/**
 * A photo the user can select. imageType says where path points, as in UploadImageItem: 0 a local
 * file, 3 a content Uri, anything else a web URL. divideType: -1 whole, 0 nine tiles, 1 and 2
 * three tiles. copies counts sets, not tiles. transformation and state hold the crop made on the
 * adjust screen.
 */
data class Image(
        var path: String? = null,
        var width: Int = 0,
        var height: Int = 0,
        var imageType: Int? = null,
        var isSelected: Boolean = false,
        var divideType: Int = -1,
        var copies: Int = 1,
        var transformation: Transformation? = null,
        var state: KropViewState? = null
)
