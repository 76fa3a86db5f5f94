/*
 * Shows a single picture: prepareCreated sets the layout, initView sets the back button and title,
 * and initData loads the bitmap the caller picked.
 */
package com.jallario.igisfirst.event;

import android.os.Bundle;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.jallario.iGrabFirst.R;
import com.jallario.igisfirst.BaseFrontActivity;
import com.jallario.igisfirst.CatchApplication;
import com.dortanor.library.utils.FinishListener;

/**
 * Shows one picture chosen for a comment or a show. The comment screens open it from their
 * picture grid with the picture's position under "ID", an index into the application's list of
 * uploaded pictures ({@link CatchApplication#getListmap()}). Nothing is handed back.
 */
public class PhotoActivity extends BaseFrontActivity {

	@Override
	public void prepareCreated(Bundle savedInstanceState) {
		setContentView(R.layout.activity_photo);
	}

	@Override
	public void initView() {
		ImageButton btn_back = (ImageButton) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(new FinishListener());
		TextView title = (TextView) findViewById(R.id.title);
		title.setText(R.string.text_photo_title);
	}

	@Override
	public void initData() {
		// Without the extra, position 0, the first picture, is shown.
		int position = getIntent().getIntExtra("ID", 0);
		CatchApplication application = (CatchApplication) getApplication();
		ImageView image = (ImageView) findViewById(R.id.image);
		// position is used as given, with no range check here, so it must index the list as the
		// list stands when this screen starts.
		image.setImageBitmap(application.getListmap().get(position));
	}
}
