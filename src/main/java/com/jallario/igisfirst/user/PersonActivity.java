/*
 * Shows the logged-in user's profile and lets them change it. Gender, birthday and life state are
 * edited on this screen and saved by background tasks. Nickname, business area, password and the
 * grade page open other activities. Each resume reads the cached user from CatchApplication again
 * and fills the labels. Gender and birthday changes go from onClick through refreshData, which
 * starts UpdateUserInfoTask or UpdateBirthdayTask; the life-state list dialog starts
 * UpdateLifeStateTask. On a success result each task stores the returned user in CatchApplication
 * and broadcasts the user-update action, and the exit button's confirm fragment leads to the
 * logout in setEnsure.
 */
package com.jallario.igisfirst.user;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.TextView;

import com.jallario.iGrabFirst.R;
import com.jallario.igisfirst.BaseFrontActivity;
import com.jallario.igisfirst.CatchApplication;
import com.jallario.igisfirst.MenuActivity;
import com.jallario.igisfirst.UrlGetActivity;
import com.jallario.igisfirst.adapter.TextShowUtil;
import com.jallario.igisfirst.api.APIClient;
import com.jallario.igisfirst.bean.User;
import com.jallario.igisfirst.user.login.ResetPwdActivity;
import com.jallario.igisfirst.view.SimpleFragment;
import com.tencent.android.tpush.XGPushManager;
import com.dortanor.library.task.CommonAsyncTask;
import com.dortanor.library.task.Result;
import com.dortanor.library.utils.ToastUtil;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;

public class PersonActivity extends BaseFrontActivity implements
		View.OnClickListener, SimpleFragment.CallBack {
	/**
	 * Id passed to showDialog and matched in onCreateDialog to build the life-state list.
	 */
	private final static int DIALOG = 0;

	private TextView user_name;
	private TextView user_grades;
	private TextView user_gender;
	private TextView user_birthday;
	private TextView user_livestate;
	private TextView user_shangquan;
	private TextView user_phone;
	Context context;
	private User user;
	/**
	 * Last string built by makeStringBuffer; it holds the same value that is assigned to birthday.
	 */
	private String birthday_Date;
	/**
	 * Click counter for the gender row; only its parity is used. Each resume sets it from the
	 * stored gender, so a tap always switches to the other one.
	 */
	private int count = 0;
	/**
	 * Birthday accepted from the picker, in yyyy-MM-dd form. refreshData case 2 shows and uploads
	 * it, and it stays null until a date before 2010 is picked.
	 */
	private String birthday;

	/**
	 * Confirm fragment for logging out; this activity is registered as its CallBack, and setEnsure
	 * holds the logout steps.
	 */
	SimpleFragment exitFragment;
	
	@Override
	public void prepareCreated(Bundle savedInstanceState) {
		setContentView(R.layout.activity_person);
		// Kept so the anonymous listeners and tasks can start intents and cast it to Activity to
		// send broadcasts.
		context = this;
	}

	@Override
	public void initView() {
		
		// Built once per view setup and reused for every exit tap, which is why onClick checks
		// isAdded before showing it.
		exitFragment = new SimpleFragment();
		exitFragment.setCallBack(this);
		
		ImageButton btn_back = (ImageButton) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(this);
		((TextView) findViewById(R.id.title))
				.setText(R.string.text_person_info_title);
		View user_name_layout = findViewById(R.id.user_name_layout);
		View btn_reset_pwd = findViewById(R.id.user_edit_layout);
		View user_gender_layout = findViewById(R.id.user_gender_layout);
		View user_birthdalayouty = findViewById(R.id.user_birthday_layout);
		View user_livestate_layout = findViewById(R.id.user_livestate_layout);
		View user_shangquan_layout = findViewById(R.id.user_shangquan_layout);
		user_name = (TextView) findViewById(R.id.user_name);
		user_grades = (TextView) findViewById(R.id.user_grade);
		user_gender = (TextView) findViewById(R.id.user_gender);
		user_birthday = (TextView) findViewById(R.id.user_birthday);
		user_livestate = (TextView) findViewById(R.id.user_livestate);
		user_shangquan = (TextView) findViewById(R.id.user_shangquan);
		user_phone = (TextView) findViewById(R.id.user_phone);

		Button btn_exit = (Button) findViewById(R.id.btn_exit);
		
		user_gender_layout.setOnClickListener(this);
		user_livestate_layout.setOnClickListener(this);
		user_birthdalayouty.setOnClickListener(this);
		
		// Unlike the other rows, the grade label itself takes the click rather than its layout.
		user_grades.setOnClickListener(this);
		btn_reset_pwd.setOnClickListener(this);
		user_name_layout.setOnClickListener(this);
		user_shangquan_layout.setOnClickListener(this);
		btn_exit.setOnClickListener(this);

	}

	@Override
	public void initData() {
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Read again on each resume rather than once in initView, so the labels follow the
		// currently cached user; with no user the labels keep their previous text.
		user = CatchApplication.getUser_2();
		if (user == null)
			return;
		TextShowUtil.setText(user_name, user.getNickname());
		TextShowUtil.setText(user_grades, user.getgradeName());
		TextShowUtil.setText(user_phone, user.getPhone());

		// Seeds the toggle parity. A stored "女" gives 1, so the next tap shows "男"; any other
		// value, null included, gives 0, so the next tap shows "女".
		count = "女".equals(user.getGender()) ? 1 : 0;
		if (user.getGender() != null) {
			TextShowUtil.setText(user_gender, user.getGender());
		} else {
			TextShowUtil.setText(user_gender, "请选择");
		}

		// A birthday equal to "0000-00-00" shows the same placeholder as the other unset fields.
		if (user.getBirthday().equals("0000-00-00")) {
			TextShowUtil.setText(user_birthday, "请选择");
		} else {
			TextShowUtil.setText(user_birthday, user.getBirthday());
		}

		if (user.getBusinessName() != null) {
			TextShowUtil.setText(user_shangquan, user.getBusinessName());
		} else {
			TextShowUtil.setText(user_shangquan, "请选择");
		}

		if (user.getLifeState() != null) {
			TextShowUtil.setText(user_livestate, user.getLifeState());
		} else {
			TextShowUtil.setText(user_livestate, "请选择");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			// Back starts MenuActivity with the "person" extra instead of finishing; setEnsure
			// sends the same intent after logout.
			Intent pIntent = new Intent(context, MenuActivity.class);
			pIntent.putExtra("person", "person");
			startActivity(pIntent);
			break;
		case R.id.user_grade:
			Intent intent = new Intent(context, UrlGetActivity.class);
			// The user id is added as a query parameter, URL-encoded as UTF-8, and UrlGetActivity
			// receives the full address through INTENT_URL.
			List<NameValuePair> olist = new ArrayList<NameValuePair>();
			olist.add(new BasicNameValuePair("userId", CatchApplication
					.getUser_2().getId()));
			intent.putExtra(UrlGetActivity.INTENT_URL,
					"http://203.0.113.1:8082/miao-wap/app/userGrade.do?"
							+ URLEncodedUtils.format(olist, "UTF-8"));
			startActivity(intent);
			break;
		case R.id.user_name_layout:
			intent = new Intent(context, UpdateUserActivity.class);
			startActivity(intent);
			break;
		case R.id.user_gender_layout:
			int choise = 1;
			// Even counts set "女", odd ones "男".
			if (count % 2 == 0) {
				TextShowUtil.setText(user_gender, "女");
				refreshData(choise);
			} else {
				TextShowUtil.setText(user_gender, "男");
				refreshData(choise);
			}
			// The counter is raised after the label is set, so taps alternate. refreshData reads
			// the label only when its posted runnable runs, which is after the label has changed.
			count++;
			break;
		case R.id.user_birthday_layout:
			// Months in this listener are zero-based, hence the +1 before formatting; the initial
			// arguments 2013, 7, 20 open the picker on 20 August 2013.
			DatePickerDialog datePicker = new DatePickerDialog(this,
					new DatePickerDialog.OnDateSetListener() {
						@Override
						public void onDateSet(DatePicker view, int year,
								int monthOfYear, int dayOfMonth) {

							// Years from 2010 on are refused: the label is reset to the stored
							// birthday and a toast is shown, with no upload.
							if (year >= 2010) {
								TextShowUtil.setText(user_birthday, user.getBirthday());
								ToastUtil.toast("10后不可以选择瞄~");
							} else {
								birthday = makeStringBuffer(year,
										monthOfYear+1, dayOfMonth);
								int choise = 2;
								refreshData(choise);
							}

						}
					}, 2013, 7, 20);
			datePicker.show();
			break;
		case R.id.user_livestate_layout:
			// Managed dialog: the first call builds it in onCreateDialog, and later calls reuse
			// that instance.
			showDialog(DIALOG);
			break;
		case R.id.user_shangquan_layout:
			intent = new Intent(this, EditUserBusinessActivity.class);
			startActivity(intent);
			break;
		case R.id.user_edit_layout:
			intent = new Intent(context, ResetPwdActivity.class);
			startActivity(intent);
			break;

		case R.id.btn_exit:
			try{
				// isAdded blocks a second tap while the dialog is up, because showing an already
				// added fragment throws.
				if(!exitFragment.isAdded()){
					exitFragment.setMessageStr(getString(R.string.text_remind), getString(R.string.text_ensure_exit_msg), getString(R.string.text_exit_ensure), getString(R.string.text_exit_cancle));
					exitFragment.show(getSupportFragmentManager(), "ExitDialog");
				}
			}catch(Exception e){
				
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 设置保存生日格式
	 */

	private String makeStringBuffer(int year, int month, int day) {
		String years = new StringBuilder(String.valueOf(year)).toString();
		String months = new StringBuilder(String.valueOf(month)).toString();
		String days = new StringBuilder(String.valueOf(day)).toString();
		// Month and day are zero-padded to two digits and the year is used as is. For example,
		// (1995, 3, 7) gives "1995-03-07" and (1995, 11, 23) gives "1995-11-23".
		if (month < 10)
			months = "0" + month;
		if (day < 10)
			days = "0" + day;
		birthday_Date = new StringBuilder(String.valueOf(years)).append("-").append(months).append("-").append(days).toString();
		return birthday_Date;
	}

	/**
	 * The argument picks the field to upload: 1 sends the gender label, 2 shows and sends
	 * birthday, and any other value does nothing. The Thread serves only as a Runnable posted to a
	 * Handler on this thread. Its run therefore executes on the UI thread after the current click
	 * handling, and the task is started from there.
	 */
	private synchronized void refreshData(int choise) {
		switch (choise) {
		case 1:
			Log.e("TAG", "come to case 1");
			new Handler().post(new Thread() {

				public void run() {
					if (user_gender.getText() != null) {
						new UpdateUserInfoTask(PersonActivity.this, user.getId(),
								user_gender.getText().toString()).execute();
					}
				}
			});
			break;
		case 2:
			Log.e("TAG", "come to case 2");
			new Handler().post(new Thread() {

				public void run() {
					// birthday is set only in the picker's accepted branch, so while it is null
					// both the label update and the upload are skipped.
					if (birthday != null) {
						TextShowUtil.setText(user_birthday, birthday);
						new UpdateBirthdayTask(PersonActivity.this, user.getId(), birthday)
								.execute();
					}
				}
			});
			break;
		}
	}
	
	/**
	 * Saves the gender. The server call takes the gender label's current text rather than the
	 * gender field. On success only the cached user and the broadcast change, because the label
	 * was already set by the click.
	 */
	class UpdateUserInfoTask extends
			CommonAsyncTask<com.dortanor.library.task.Result<User>> {
		String user_id;
		String gender;
		String realname;

		public UpdateUserInfoTask(Context context, String user_id,
				String gender) {
			super(context);
			this.user_id = user_id;
			this.gender = gender;
			loadingresid = R.string.loading;
		}

		@Override
		public void onAfterDoInBackgroup(Result<User> r) {
			// A null result, returned after an exception in the background call, shows nothing.
			if (r != null) {
				ToastUtil.toast(r.getMsg());
				if (r.getResult() == com.dortanor.library.task.Result.RESULT_SUCCESS) {
					User user = r.getData();
					// The cached user is replaced and the update action is broadcast so that
					// listening screens can refresh.
					CatchApplication.setUser(user);
					((Activity) context).sendBroadcast(new Intent(
							"com.jallario.iGrabFirst.intent.action.INTENT_UPDATE_USERINDO"));
				}
			}
		}

		@Override
		public Result<User> onDoInBackgroup() {
			try {
				return APIClient
						.updateUserGender(user_gender.getText().toString());
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}
	}
	
	/**
	 * Same flow as UpdateUserInfoTask, but it uploads the birthday string given to the
	 * constructor.
	 */
	class UpdateBirthdayTask extends CommonAsyncTask<Result<User>> {
		String user_id;
		String birthday;
		String realname;

		public UpdateBirthdayTask(Context context, String user_id,
				String birthday) {
			super(context);
			this.user_id = user_id;
			this.birthday = birthday;
			loadingresid = R.string.loading;
		}

		@Override
		public void onAfterDoInBackgroup(Result<User> r) {
			if (r != null) {
				ToastUtil.toast(r.getMsg());
				if (r.getResult() == com.dortanor.library.task.Result.RESULT_SUCCESS) {
					User user = r.getData();
					CatchApplication.setUser(user);
					((Activity) context).sendBroadcast(new Intent(
							"com.jallario.iGrabFirst.intent.action.INTENT_UPDATE_USERINDO"));
				}
			}
		}

		@Override
		public Result<User> onDoInBackgroup() {
			try {
				return APIClient.updateBirthday(birthday);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}
	}
	
	/**
	 * Unlike the other two tasks, success also writes the returned life state into this screen's
	 * label, since picking from the list changes nothing on screen before the upload.
	 */
	class UpdateLifeStateTask extends CommonAsyncTask<Result<User>> {
		String user_id;
		String lifeState;
		String realname;

		public UpdateLifeStateTask(Context context, String user_id,
				String lifeState) {
			super(context);
			this.user_id = user_id;
			this.lifeState = lifeState;
			loadingresid = R.string.loading;
		}

		@Override
		public void onAfterDoInBackgroup(Result<User> r) {
			if (r != null) {
				ToastUtil.toast(r.getMsg());
				if (r.getResult() == com.dortanor.library.task.Result.RESULT_SUCCESS) {
					User user = r.getData();
					user_livestate.setText(user.getLifeState());
					CatchApplication.setUser(user);
					((Activity) context).sendBroadcast(new Intent(
							"com.jallario.iGrabFirst.intent.action.INTENT_UPDATE_USERINDO"));
				}
			}
		}

		@Override
		public Result<User> onDoInBackgroup() {
			try {
				return APIClient
						.updateLifeState(lifeState);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case DIALOG:
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("生活状态");
			builder.setItems(R.array.lifeState, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// which is the index of the tapped item, so the same array resource is
							// read again to get its text.
							String state = getResources().getStringArray(
									R.array.lifeState)[which];
							// Uses the user field loaded in the latest onResume.
							new UpdateLifeStateTask(context, user.getId(), state).execute();
						}
					});
			
			dialog = builder.create();
			break;
		}
		return dialog;
	}

	@Override
	public void setEnsure(String msg) {
		// Logout clears the cached user and session, blanks the stored phone and password,
		// registers push with an empty account, broadcasts the update and returns to MenuActivity.
		// commit writes the preferences synchronously before the later steps run.
		CatchApplication.setUser(null);
		CatchApplication.setLoginSessionId(null);
		CatchApplication.getPrefs().edit()
		.putString("phone", "")
		.putString("password", "")
				.commit();
		XGPushManager.registerPush(getApplicationContext(), "");
		((Activity) context)
				.sendBroadcast(new Intent(
						"com.jallario.iGrabFirst.intent.action.INTENT_UPDATE_USERINDO"));
		Intent Intent1 = new Intent(context,
				MenuActivity.class);
		Intent1.putExtra("person", "person");
		startActivity(Intent1);
	}
	
}
