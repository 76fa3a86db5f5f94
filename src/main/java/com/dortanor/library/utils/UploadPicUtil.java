/*
 * Starts picking a picture either from the camera or from the image gallery, and holds
 * process-wide state for a picture-upload flow. Each dialog method first checks that the temporary
 * directory exists, then shows a two-choice dialog from ActivityUtil. The chosen action starts an
 * activity for result on the passed context, so the result comes back to that Activity's
 * onActivityResult under request code PHOTOHRAPH for the camera or PHOTOZOOM for the album. The
 * static lists and flags are shared by every caller in the process; nothing in this class fills or
 * clears them.
 */
package com.dortanor.library.utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Toast;

import com.dortanor.library.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class UploadPicUtil {
	/**
	 * Request codes given to startActivityForResult; the calling Activity tells a camera result
	 * (1) from an album result (2) by them.
	 */
	public static final int PHOTONONE = 0;
	public static final int PHOTOHRAPH = 1;// 拍照
	public static final int PHOTOZOOM = 2; // 缩放
	public static final int PHOTORESOULT = 3;// 结果
	/**
	 * Both paths are computed once when the class loads, so filename keeps the directory read at
	 * that moment.
	 */
	public static String docment = CorePreferences.getAppTmpSDPath(); // 临时缓存路径(保存图片路径)
	public static String filename = docment + "/test.jpeg"; // 临时缓存文件
	public static int max = 0;
	public static int total = 9;// 图片最大总数
	/**
	 * These lists are static, so every screen that uses this class sees the same contents until
	 * some caller clears them.
	 */
	public static List<Bitmap> existBitmap=new ArrayList<Bitmap>();//已存在运动时的图片
	public static List<String>existBitmapId=new ArrayList<String>();//已存在运动时的图片Id
	public static List<String>sdBitmap=new ArrayList<String>();//用来保存已经被删除的图片id
	public static List<Bitmap> listmap = new ArrayList<Bitmap>();//新添加的图片
	public static List<String> image_id = new ArrayList<String>();//新添加的图片id
    public static boolean act_bool=true;
	
	/**
	 * Only checks for the directory and never creates it, so when it is missing each dialog below
	 * shows the storage error instead of opening.
	 */
	public static boolean fileExit(){
		File file=new File(docment);
		if (file.exists()) {
			return true;
		}else {
			return false;
		}
	}

	/**
	 * The context must be an Activity, because both choices cast it to start an activity for
	 * result.
	 */
	public static void showChoseDialog(final Context context, final File tempfile) {
		if (fileExit()) {
			ActivityUtil.showPhotoChooseDialog(context,new ActivityUtil.PhotoDialogOnChooseListener() {
						@Override
						public void choosePhoto(DialogInterface dialog) {
							// The camera writes the full image into tempfile through EXTRA_OUTPUT;
							// with a null tempfile the storage error toast is shown instead of
							// launching the camera.
							if (tempfile != null) {
								Intent shootIntent = new Intent(
										MediaStore.ACTION_IMAGE_CAPTURE);
								shootIntent.putExtra(MediaStore.EXTRA_OUTPUT,
										Uri.fromFile(tempfile));
								((Activity) context).startActivityForResult(
										shootIntent, PHOTOHRAPH);
							}else {
								Toast.makeText(context, R.string.sdcard_error,
										Toast.LENGTH_SHORT).show();
							}
						}

						@Override
						public void chooseAlbum(DialogInterface dialog) {
							// Asks for any image type from external media; the picked image comes
							// back under PHOTOZOOM.
							Intent intentAlbum = new Intent(
									Intent.ACTION_GET_CONTENT, null);
							intentAlbum.setDataAndType(
									MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
									"image/*");
							((Activity) context).startActivityForResult(
									intentAlbum, PHOTOZOOM);
						}
					});
		}else {
			Toast.makeText(context, R.string.sdcard_error, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Same flow as the method above, but with a titled dialog whose callbacks receive the clicked
	 * View instead of the dialog.
	 */
	public static void showChoseDialog(final Context context,final File tempfile,
			String title) {
		if (fileExit()) {
			ActivityUtil.showPhotoChooseDialog(context, title,
					new ActivityUtil.PhotoDialogViewOnChooseListener() {
						@Override
						public void choosePhoto(View view) {
							if (tempfile != null) {
								Intent shootIntent = new Intent(
										MediaStore.ACTION_IMAGE_CAPTURE);
								shootIntent.putExtra(MediaStore.EXTRA_OUTPUT,
										Uri.fromFile(tempfile));
								((Activity) context).startActivityForResult(
										shootIntent, PHOTOHRAPH);
							}else {
								Toast.makeText(context, R.string.sdcard_error,
										Toast.LENGTH_SHORT).show();
							}
						}

						@Override
						public void chooseAlbum(View view) {
							Intent intentAlbum = new Intent(
									Intent.ACTION_GET_CONTENT, null);
							intentAlbum.setDataAndType(
									MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
									"image/*");
							((Activity) context).startActivityForResult(
									intentAlbum, PHOTOZOOM);
						}
					});
		}else {
			Toast.makeText(context, R.string.sdcard_error, Toast.LENGTH_SHORT).show();
		}
		
	}
	/**
	 * Same flow again, also passing a custom content view and the iscancle flag through to the
	 * dialog.
	 */
	public static void showChoseCancleDialog(final Context context,final File tempfile,
			String title,View contentView,boolean iscancle) {
		if (fileExit()) {
			ActivityUtil.showPhotoChooseDialog(context,title,contentView,iscancle,
					new ActivityUtil.PhotoDialogViewOnChooseListener() {
						@Override
						public void choosePhoto(View view) {
							if (tempfile != null) {
								Intent shootIntent = new Intent(
										MediaStore.ACTION_IMAGE_CAPTURE);
								shootIntent.putExtra(MediaStore.EXTRA_OUTPUT,
										Uri.fromFile(tempfile));
								((Activity) context).startActivityForResult(
										shootIntent, PHOTOHRAPH);
							}else {
								Toast.makeText(context, R.string.sdcard_error,
										Toast.LENGTH_SHORT).show();
							}
						}

						@Override
						public void chooseAlbum(View view) {
							Intent intentAlbum = new Intent(
									Intent.ACTION_GET_CONTENT, null);
							intentAlbum.setDataAndType(
									MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
									"image/*");
							((Activity) context).startActivityForResult(
									intentAlbum, PHOTOZOOM);
						}
					});
		}else {
			Toast.makeText(context, R.string.sdcard_error, Toast.LENGTH_SHORT).show();
		}
	}
}
