/*
 * Groups images under a bucket name; count starts at zero and is not derived from imageList.
 */
package com.jallario.igisfirst.bean;

import java.util.List;

public class ImageBucket {
    public int count = 0;
    public String bucketName;
	public List<ImageItem> imageList;
	
}
