/*
 * A serializable value describing one picture: a local path with an optional MediaStore id, an
 * edited file or http URL, display and upload names, and a checked flag. getTag picks the string
 * used as the picture's identity for view tags and cache keys. equals treats two entities as the
 * same picture when either their paths or their edited files match.
 */
package com.miroria.customer.pictures;

import android.text.TextUtils;

import java.io.Serializable;

public class ImageEntity implements Serializable {
    /**
     * The default 0 means no MediaStore id, and ImageManager then decodes imagePath directly.
     */
    private long imageId;
    private String imagePath;
    private String displayName;
    private String clickImageName;
    /**
     * A value starting with "http" in any case is fetched over the network by ImageManager, and
     * any non-empty value makes the adapter show its label.
     */
    private String editedImageFile;
    private String uploadingName; // 待上传的文件名
    /**
     * Drives the border in the thumbnail adapter.
     */
    private boolean isChked = false;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ImageEntity imageEntity = (ImageEntity) o;
        // One match is enough. For example, path p with edited file e equals path q with edited
        // file e. Null fields never match.
        return (imagePath != null && imagePath.equals(imageEntity.imagePath))
                || (editedImageFile != null && editedImageFile.equals(imageEntity.editedImageFile));
    }

    /**
     * Entities that share either field are equal, so no one field can give the hash, and all
     * entities hash alike.
     */
    @Override
    public int hashCode() {
        return 0;
    }

    public long getImageId() { return this.imageId; }

    public void setImageId(long imageId) { this.imageId = imageId; }

    public String getImagePath() { return this.imagePath; }

    public void setImagePath(String imagePath) { this.imagePath = imagePath; }

    public String getDisplayName() { return this.displayName; }

    public void setDisplayName(String displayName) { this.displayName = displayName; }

    public String getClickImageName() {
        return this.clickImageName;
    }

    public void setClickImageName(String clickImageName) {
        this.clickImageName = clickImageName;
    }

    public String getEditedImageFile() {
        return this.editedImageFile;
    }

    public void setEditedImageFile(String editedImageFile) {
        this.editedImageFile = editedImageFile;
    }

    public boolean isChked() {
        return this.isChked;
    }

    public void setIsChked(boolean isChked) {
        this.isChked = isChked;
    }

    public String getUploadingName() {
        return this.uploadingName;
    }

    public void setUploadingName(String uploadingName) {
        this.uploadingName = uploadingName;
    }

    /**
     * imagePath wins when it is non-empty. For example, an empty path with edited file "x.jpg"
     * gives "x.jpg", and both empty give null, which makes ImageManager stop after the
     * placeholder.
     */
    public String getTag() {
        return !TextUtils.isEmpty(this.imagePath) ? this.imagePath
                : (!TextUtils.isEmpty(this.editedImageFile) ? this.editedImageFile : null);
    }
}
