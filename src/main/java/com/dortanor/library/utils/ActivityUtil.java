/*
 * Offers the choice of photo source in two forms, and shows short toasts. The list form maps the
 * tapped row of R.array.uploadway to the listener. The button form builds a Dialog in
 * R.style.dialog around a content view. It wires one click listener to three buttons found by id,
 * and that listener dismisses the dialog before it reports the choice.
 */
package com.dortanor.library.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.dortanor.library.R;

/**
 * Dialogs and toasts shared by the screens.
 */
public class ActivityUtil {

	/** The choice made in the list form of the photo dialog. */
	public interface PhotoDialogOnChooseListener {
		void choosePhoto(DialogInterface dialog);

		void chooseAlbum(DialogInterface dialog);
	}

	/** The choice made in the button form of the photo dialog. */
	public interface PhotoDialogViewOnChooseListener {
		void choosePhoto(View view);

		void chooseAlbum(View view);
	}

	/**
	 * Asks, in a list, whether to take a photo or pick one from the album.
	 */
	public static void showPhotoChooseDialog(Context context,
			final PhotoDialogOnChooseListener listener) {
		new AlertDialog.Builder(context).setItems(R.array.uploadway,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Every row other than 0 counts as the album, so the array must keep the
						// camera option first.
						if (which == 0) {
							listener.choosePhoto(dialog);
						} else {
							listener.chooseAlbum(dialog);
						}
					}
				}).show();
	}

	/**
	 * Asks with the library's photo dialog, under {@code title}.
	 */
	public static void showPhotoChooseDialog(Context context, String title,
			PhotoDialogViewOnChooseListener listener) {
		View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_photo, null);
		showPhotoChooseDialog(context, title, contentView, true, listener);
	}

	/**
	 * Asks with {@code contentView}, which holds the title (tv_title) and the camera
	 * (btn_camera), album (btn_picture) and cancel (btn_cancle) buttons. Any button closes the
	 * dialog.
	 */
	public static void showPhotoChooseDialog(Context context, String title, View contentView,
			boolean cancelable, final PhotoDialogViewOnChooseListener listener) {
		final Dialog dialog = new Dialog(context, R.style.dialog);
		dialog.setContentView(contentView);
		// With cancelable false, neither the back key nor a touch outside closes the dialog, so
		// only its buttons can.
		dialog.setCancelable(cancelable);
		((TextView) contentView.findViewById(R.id.tv_title)).setText(title);
		View.OnClickListener onClick = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog is dismissed before any branch runs, so every button closes it.
				// Cancel matches neither id, so it closes the dialog without calling the listener.
				dialog.dismiss();
				if (v.getId() == R.id.btn_camera) {
					listener.choosePhoto(v);
				} else if (v.getId() == R.id.btn_picture) {
					listener.chooseAlbum(v);
				}
			}
		};
		contentView.findViewById(R.id.btn_camera).setOnClickListener(onClick);
		contentView.findViewById(R.id.btn_picture).setOnClickListener(onClick);
		contentView.findViewById(R.id.btn_cancle).setOnClickListener(onClick);
		dialog.show();
	}

	public static void showToast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}
}
