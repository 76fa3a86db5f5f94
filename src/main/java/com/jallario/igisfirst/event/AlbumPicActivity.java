/*
 * Lists the album's images in a grid and counts ticks against a quota, then appends the chosen
 * paths to the list shared through CatchApplication. initView creates the adapter that initData
 * fills, so initView must run first. initData also fixes the quota from that shared list's current
 * size. Each tick lives on its ImageItem, and selected mirrors how many are set.
 */
package com.jallario.igisfirst.event;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.jallario.iGrabFirst.R;
import com.jallario.igisfirst.BaseFrontActivity;
import com.jallario.igisfirst.CatchApplication;
import com.jallario.igisfirst.bean.ImageItem;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dortanor.library.adapter.BaseListAdapter;
import com.dortanor.library.utils.FinishListener;
import com.dortanor.library.utils.ToastUtil;
import com.dortanor.library.utils.UploadPicUtil;

/**
 * Picks pictures from the phone's album for a comment or a show. The grid lists the images of
 * MediaStore, newest first; the user ticks up to {@link UploadPicUtil#total} pictures less those
 * already added ({@link CatchApplication#getSdBitmap()}). Confirming appends the ticked files'
 * paths to that list, clears {@link UploadPicUtil#act_bool} so the calling screen resizes and
 * uploads them when it restarts, and finishes.
 */
public class AlbumPicActivity extends BaseFrontActivity implements View.OnClickListener {

	private CatchApplication application;
	private AlbumAdapter adapter;
	/** How many pictures may still be ticked. */
	private int allowed;
	/**
	 * The number of items with isSelected set. Only the click handler changes it, and it never
	 * goes above allowed.
	 */
	private int selected;

	@Override
	public void prepareCreated(Bundle savedInstanceState) {
		setContentView(R.layout.activity_image_grid);
		application = (CatchApplication) getApplication();
	}

	@Override
	public void initView() {
		ImageButton btn_back = (ImageButton) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(new FinishListener());
		TextView title = (TextView) findViewById(R.id.title);
		title.setText(R.string.text_album_title);
		TextView btn_right = (TextView) findViewById(R.id.btn_right);
		btn_right.setText(R.string.text_ensure);
		btn_right.setOnClickListener(this);
		GridView gridview = (GridView) findViewById(R.id.gridview);
		adapter = new AlbumAdapter(this);
		gridview.setAdapter(adapter);
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ImageItem item = adapter.getItem(position);
				// Unticking is always accepted and frees a slot.
				if (item.isSelected) {
					item.isSelected = false;
					selected--;
				} else if (selected < allowed) {
					item.isSelected = true;
					selected++;
				} else {
					// The toast names the overall total, not how many slots remain.
					ToastUtil.toast(getString(R.string.text_album_max_toast, UploadPicUtil.total));
				}
				// Redraws the grid so the tick icon follows the new flag.
				adapter.notifyDataSetChanged();
			}
		});
	}

	@Override
	public void initData() {
		// When the shared list already holds total or more, allowed is 0 or less, and every new
		// tick shows the toast.
		allowed = UploadPicUtil.total - application.getSdBitmap().size();
		String[] projection = { MediaStore.Images.Media.DATA };
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				projection, null, null, MediaStore.Images.Media.DATE_MODIFIED + " DESC");
		// ContentResolver.query can return null; the grid then stays empty.
		if (cursor != null) {
			while (cursor.moveToNext()) {
				ImageItem item = new ImageItem();
				// Column 0 is DATA, the only projected column: the file path.
				item.imagePath = cursor.getString(0);
				adapter.addItem(item);
			}
			cursor.close();
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		// Walks the grid in its own order, newest first, so paths are appended in that order
		// rather than in tap order.
		for (ImageItem item : adapter.getList()) {
			if (item.isSelected) {
				// There is no check against paths already in the list, so choosing the same
				// picture on a later visit adds it twice.
				application.getSdBitmap().add(item.imagePath);
			}
		}
		// Cleared even when nothing was ticked.
		UploadPicUtil.act_bool = false;
		finish();
	}

	/**
	 * The album's images, each with a tick when chosen.
	 */
	class AlbumAdapter extends BaseListAdapter<ImageItem> {

		public AlbumAdapter(Context context) {
			super(context);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = View.inflate(context, R.layout.item_image_grid, null);
			}
			ImageView image = (ImageView) convertView.findViewById(R.id.image);
			ImageView isselected = (ImageView) convertView.findViewById(R.id.isselected);
			ImageItem item = getItem(position);
			ImageLoader.getInstance().displayImage("file://" + item.imagePath, image);
			isselected.setVisibility(item.isSelected ? View.VISIBLE : View.GONE);
			return convertView;
		}
	}
}
