/*
 * Keeps one static observable list of chosen images and totals their tiles, so any screen can read
 * or watch the same selection.
 */
package com.eldetra.utils;

import com.eldetra.model.beans.Image;
import com.eldetra.utils.rx.RxArrayList;

/**
 * The images chosen for the order, shared by every screen. Counts are in tiles: a copy split
 * 3x3 (divideType 0) is 9 tiles, split in three (1 or 2) 3 tiles, unsplit 1.
 */
public class ImagesSelect {

    public static final RxArrayList<Image> selectedImages = new RxArrayList<>();

    public static RxArrayList<Image> getSelectedImages() {
        return selectedImages;
    }

    /**
     * Example: two copies split 3x3 plus one copy split in three gives 2*9 + 1*3 = 21; an empty
     * list gives 0.
     */
    public static int getCopiesCount(RxArrayList<Image> list) {
        int count = 0;
        for (Image image : list) {
            count += tiles(image);
        }
        return count;
    }

    /**
     * Works like getCopiesCount but skips the image at index; an index outside the list skips
     * nothing.
     */
    public static int getCopiesWithoutImage(int index, RxArrayList<Image> list) {
        int count = 0;
        for (int i = 0; i < list.size(); i++) {
            if (i != index) count += tiles(list.get(i));
        }
        return count;
    }

    /**
     * Any other divide type, -1 included, counts each copy as one tile.
     */
    private static int tiles(Image image) {
        switch (image.getDivideType()) {
            case 0:
                return image.getCopies() * 9;
            case 1:
            case 2:
                return image.getCopies() * 3;
            default:
                return image.getCopies();
        }
    }
}
