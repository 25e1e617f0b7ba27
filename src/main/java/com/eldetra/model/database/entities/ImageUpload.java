/*
 * Holds the upload record for one image. The constructor fixes the order id, file path, image
 * type, divideType and divideIndex, width and height, the two scale limits, the copy count and the
 * Transformation. Only isUploaded and progress change afterwards, through their setters. Room
 * reads the fields through the getters and rebuilds rows through the constructor, whose parameter
 * names match the fields one for one.
 */
package com.eldetra.model.database.entities;

import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;
import android.support.annotation.NonNull;

import com.eldetra.ui.views.krop.Transformation;

/**
 * One image (or one tile of a split image) waiting for or done with upload, keyed by its own id.
 * A Java entity so Kotlin callers can use both isUploaded() and the isUploaded property.
 */
@Entity
public final class ImageUpload {

    /**
     * Only id is the primary key, so the table holds one row per id whatever its orderId; every
     * tile stored for a split image needs an id of its own.
     */
    @PrimaryKey
    @NonNull
    private final String id;
    private final String orderId;
    private final String path;
    private boolean isUploaded;
    /**
     * A boxed Integer, so unlike the int fields it can hold null.
     */
    private Integer progress;
    /**
     * Also boxed, so a row can carry no image type at all; the int fields after it always hold a
     * number.
     */
    private final Integer imageType;
    private final int divideType;
    private final int divideIndex;
    private final int width;
    private final int height;
    private final float maxScale;
    private final float maxScaleSplit;
    private final int copies;
    private final Transformation transformation;

    public ImageUpload(@NonNull String id, String orderId, String path, boolean isUploaded, Integer progress,
                       Integer imageType, int divideType, int divideIndex, int width, int height,
                       float maxScale, float maxScaleSplit, int copies, Transformation transformation) {
        this.id = id;
        this.orderId = orderId;
        this.path = path;
        this.isUploaded = isUploaded;
        this.progress = progress;
        this.imageType = imageType;
        this.divideType = divideType;
        this.divideIndex = divideIndex;
        this.width = width;
        this.height = height;
        this.maxScale = maxScale;
        this.maxScaleSplit = maxScaleSplit;
        this.copies = copies;
        this.transformation = transformation;
    }

    @NonNull
    public String getId() {
        return id;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getPath() {
        return path;
    }

    public boolean isUploaded() {
        return isUploaded;
    }

    /**
     * This changes only the object in memory; the table sees the new value only when the entity is
     * written again through a DAO.
     */
    public void setUploaded(boolean uploaded) {
        isUploaded = uploaded;
    }

    /** Upload progress in percent, null before the upload starts. */
    public Integer getProgress() {
        return progress;
    }

    public void setProgress(Integer progress) {
        this.progress = progress;
    }

    public Integer getImageType() {
        return imageType;
    }

    public int getDivideType() {
        return divideType;
    }

    public int getDivideIndex() {
        return divideIndex;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public float getMaxScale() {
        return maxScale;
    }

    public float getMaxScaleSplit() {
        return maxScaleSplit;
    }

    public int getCopies() {
        return copies;
    }

    public Transformation getTransformation() {
        return transformation;
    }
}
