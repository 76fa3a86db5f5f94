/*
 * First step of password reset: collects an 11-character phone number, asks the server to send a
 * code to it, and on success opens ForgetPwdCodeActivity with the number in its extras. A checkbox
 * tracks whether the user agrees to the protocol, and the protocol link opens UrlGetActivity with
 * a title and a page address. SendCodeTask makes the request on a worker thread between
 * showLoading and dismissLoading.
 */
package com.jallario.igisfirst.user.login;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.jallario.iGrabFirst.R;
import com.jallario.igisfirst.BaseFrontActivity;
import com.jallario.igisfirst.UrlGetActivity;
import com.jallario.igisfirst.api.APIClient;
import com.dortanor.library.task.Result;
import com.dortanor.library.utils.FinishListener;
import com.dortanor.library.utils.ToastUtil;

public class ForgetPwdPhoneActivity extends BaseFrontActivity
  implements View.OnClickListener
{
  private Context context;
  private EditText phone;
  private Button send;
  private String phoneStr;
  private TextView btn_protocal;
  private CheckBox cb_protocal;
  /**
   * Starts true, so sending works before the checkbox is touched; the listener below keeps it in
   * step with the checkbox.
   */
  private boolean agreeProtocal = true;

  public void prepareCreated(Bundle savedInstanceState)
  {
    setContentView(R.layout.activity_forgetpwd_phone);
    this.context = this;
  }

  public void initView()
  {
    ImageButton btn_back = (ImageButton)findViewById(R.id.btn_back);
    btn_back.setOnClickListener(new FinishListener());
    TextView descTitle = (TextView)findViewById(R.id.title);
    descTitle.setText("填写手机号");
    this.phone = ((EditText)findViewById(R.id.edit_phone));
    this.send = ((Button)findViewById(R.id.btn_send));
    this.send.setOnClickListener(this);
    this.btn_protocal = ((TextView)findViewById(R.id.btn_protocal));
    this.btn_protocal.setOnClickListener(this);
    this.cb_protocal = ((CheckBox)findViewById(R.id.cb_protocal));
    this.cb_protocal.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        ForgetPwdPhoneActivity.this.agreeProtocal = isChecked;
      }
    });
  }

  public void initData()
  {
  }

  public void onClick(View v) {
    // When agreeProtocal is false, a tap on send matches neither branch and is ignored with no
    // message.
    if ((v == this.send) && (this.agreeProtocal)) {
      // Kept in a field because SendCodeTask reads it both in doInBackground and when building the
      // next screen's extras.
      this.phoneStr = this.phone.getEditableText().toString().trim();
      if ((TextUtils.isEmpty(this.phoneStr)) || (this.phoneStr.length() != 11)) {
        ToastUtil.toast(R.string.text_error_phone_toast);
        return;
      }
      SendCodeTask task = new SendCodeTask();
      // The empty array is ignored; the task takes its input from phoneStr.
      task.execute(new String[0]);
    }
    else if (v == this.btn_protocal) {
      Intent intent = new Intent(this, UrlGetActivity.class);
      intent.putExtra(UrlGetActivity.INTENT_TITLE, getString(R.string.text_user_protocal));
      intent.putExtra(UrlGetActivity.INTENT_URL, "http://203.0.113.10/wap/agreement.html");
      startActivity(intent);
    }
  }

  class SendCodeTask extends AsyncTask<String, Integer, Result<Boolean>>
  {
    SendCodeTask()
    {
    }

    protected void onPreExecute()
    {
      super.onPreExecute();
      ForgetPwdPhoneActivity.this.showLoading();
    }

    protected Result<Boolean> doInBackground(String[] params) {
      Result<Boolean> result = null;
      try {
        // The code screen's resend button makes the same call with the same second argument.
        result = APIClient.regcode(ForgetPwdPhoneActivity.this.phoneStr, 2);
      } catch (Exception e) {
        e.printStackTrace();
      }
      return result;
    }

    protected void onPostExecute(Result<Boolean> result) {
      super.onPostExecute(result);
      ForgetPwdPhoneActivity.this.dismissLoading();
      // A null result means the call threw or returned nothing and gives the network-error toast;
      // a non-success reply shows the server's message.
      if (result != null)
        if (result.getResult() == Result.RESULT_SUCCESS) {
          Intent intent = new Intent(ForgetPwdPhoneActivity.this.context, ForgetPwdCodeActivity.class);
          Bundle bundle = ForgetPwdCodeActivity.getBundle(ForgetPwdPhoneActivity.this.phoneStr);
          intent.putExtras(bundle);
          ForgetPwdPhoneActivity.this.startActivity(intent);
        } else {
          ToastUtil.toast(result.getMsg());
        }
      else
        ToastUtil.toast("网络异常");
    }
  }
}
