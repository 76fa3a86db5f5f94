/*
 * Serializable image record holding an id, thumbnail and full paths, and a selection flag that
 * starts false.
 */
package com.jallario.igisfirst.bean;

import java.io.Serializable;

public class ImageItem implements Serializable{
	public String imageId;
    public String thumbnailPath;
    public String imagePath;
    public boolean isSelected = false;
}
