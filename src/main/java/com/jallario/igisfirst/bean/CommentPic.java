/*
 * Holds one int image id behind getimageId and setimageId.
 */
package com.jallario.igisfirst.bean;

public class CommentPic
{
	private int imageId;

	public int getimageId()
	{
		return imageId;
	}

	public void setimageId(int imageid)
	{
		this.imageId = imageid;
	}

}
