/*
 * Drives the first step of phone registration inside the shared LoginDialog: the user enters an
 * 11-digit number, requests a code and submits number plus code for verification. The get-code
 * request is answered by GetPinCallback, which sets awaitingSmsCode and starts the CodeCountDown.
 * While that flag is set, RegisterHandler, the handler given to the SMS observer, fills codeEdit.
 * A successful verify reply is handled by VerifyPinCallback, which reads the phone field stored
 * here and opens SetPasswordDialog.
 */
package deepsea.usercenter;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.util.HashMap;

import qs921.deepsea.ui.LogoHelper;
import qs921.deepsea.login.LoginDialog;
import qs921.deepsea.util.GameConfig;
import qs921.deepsea.util.HttpUtil;
import qs921.deepsea.util.ParamsUtil;
import qs921.deepsea.util.ResourceUtil;
import qs921.deepsea.util.SmsObserver;
import qs921.deepsea.util.ToastUtil;
import qs921.deepsea.util.Utils;

public final class PhoneRegisterDialog implements View.OnClickListener
{
	Context context;
	private Button backButton;
	Button getCodeButton;
	private Button nextButton;
	private EditText phoneEdit;
	LoginDialog loginDialog;
	/**
	 * Set by GetPinCallback after a code is sent and cleared by RegisterHandler once one code has
	 * been filled in, so later messages leave the field alone.
	 */
	boolean awaitingSmsCode=false;
	EditText codeEdit;
	private SmsObserver observer;

	private TextView agreeText;
	/**
	 * Created as a field initializer, so it exists before the constructor creates the SMS observer
	 * with it.
	 */
	private Handler mHandler = new RegisterHandler(this);

	/**
	 * phone is copied from the field on submit; token receives the raw verify response from
	 * VerifyPinCallback.
	 */
	String phone, token;

	public PhoneRegisterDialog(LoginDialog dialog, int layoutId)
	{
		this.context = dialog.context;
		this.loginDialog = dialog;
		dialog.setContentView(layoutId);

		backButton = (Button) dialog.findViewById(ResourceUtil.getId(context, "reg_phone_back_btn"));
		backButton.setOnClickListener(this);
		getCodeButton = (Button) loginDialog.findViewById(ResourceUtil.getId(context, "get_regist_code"));
		getCodeButton.setOnClickListener(this);
		phoneEdit = (EditText) dialog.findViewById(ResourceUtil.getId(context, "reg_phone_edit"));
		codeEdit =(EditText) dialog.findViewById(ResourceUtil.getId(context, "reg_code_edit"));
		nextButton = (Button) dialog.findViewById(ResourceUtil.getId(context, "phone_phone_next_btn"));
		nextButton.setOnClickListener(this);
		getCodeButton = (Button) loginDialog.findViewById(ResourceUtil.getId(context, "get_regist_code"));


		 LogoHelper.isShowUserPro(dialog,context);
		 LogoHelper.isShowLogo(dialog,context);


		// The observer is only registered when the layout has a code field for it to fill.
		if(codeEdit!=null){
			observer = new SmsObserver(context, mHandler);
			Uri SMS_INBOX = Uri.parse("content://sms");
			context.getContentResolver().registerContentObserver(SMS_INBOX, true, observer);
		}
		String phoneNumber = Utils.getPhoneNumber(context);
		// Prefills the number only when the device reports a non-empty one.
		if(phoneNumber!=null && !phoneNumber.equals("")){
			phoneEdit.setText(phoneNumber);
		}


		agreeText = (TextView) loginDialog.findViewById(ResourceUtil.getId(context, "reg_agree"));
		agreeText.setOnClickListener(this);
		loginDialog.findViewById(ResourceUtil.getId(context, "checkbox"));

		String agreeStr = agreeText.getText().toString();
		context.getString(ResourceUtil.getStringId(context, "nto_shsdk_regist_terms"));
		context.getString(ResourceUtil.getStringId(context, "nto_shsdk_regist_terms"));

		SpannableStringBuilder ssb = new SpannableStringBuilder(agreeStr);

		agreeText.setText(ssb);


	}

	@Override
	public void onClick(View v)
	{
		final int id = v.getId();

		if (id == ResourceUtil.getId(context, "reg_phone_back_btn"))
		{
			new LoginFormDialog(loginDialog, ResourceUtil.getLayoutId(context, "nto_sh_login_dialog"));
		}
		else if (id == ResourceUtil.getId(context, "get_regist_code"))
		{

			String phone=this.phoneEdit.getEditableText().toString();
			// Uses the trimmed length, so leading or trailing spaces do not count toward the
			// required 11 characters.
			if(phone.trim().length()!=11){
				ToastUtil.show(context, context.getString(ResourceUtil.getStringId(context, "nto_sh_input_your_number")));
			}else {
				// 注册获取验证码
				String param = ParamsUtil.getRegisterAndLoginParams(new String[]{GameConfig.gameCode, GameConfig.channelCode}, new String[]{phone}, new String[]{"register"}, false);

				// The built parameters are Base64-encoded and sent as the single form field named
				// param.
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("param", Utils.getBase64(param));

				HttpUtil.doPostAsync(1,"user/get_pin2", params, new GetPinCallback(this, (Activity)context,
						context.getString(ResourceUtil.getStringId(context, "nto_shsdk_get_phone_code"))));
			}

		}
		else if (id == ResourceUtil.getId(context, "phone_phone_next_btn"))
		{
				String phone = this.phoneEdit.getEditableText().toString();
				String phonecodestr=this.codeEdit.getEditableText().toString();
				// Stored before validation so VerifyPinCallback can pass the number on to
				// SetPasswordDialog.
				this.phone=phone;

				if (phone.trim().length() != 11)
				{
					ToastUtil.show(context, "请输入11位手机号码");
				}
				else if (phonecodestr.equals("") || phonecodestr.trim().length()==0)
				{
					ToastUtil.show(context, "请输入验证码");
				}
				else
				{
					// 注册条件验证和获取令牌
					String param = ParamsUtil.getRegisterAndLoginParams(null, new String[]{phone}, new String[]{"register",
							phonecodestr}, false);
					HashMap<String, String> params = new HashMap<String, String>();
					params.put("param", Utils.getBase64(param));

					HttpUtil.doPostAsync(1,"user/verify_pin", params, new VerifyPinCallback(this, (Activity)context,
							context.getString(ResourceUtil.getStringId(context, "nto_shsdk_get_phone_code"))));
				}
		}
		else if (id == ResourceUtil.getId(context, "reg_agree"))
		{
			loginDialog.gotoRegistItem();
		}
	}

	/**
	 * Counts the get-code button down once per second and re-enables it at the end. Each tick
	 * shows the remaining whole seconds after the localized prefix; for example, 42700 ms left
	 * becomes 42s through integer division.
	 */
	final class CodeCountDown extends CountDownTimer
	{

		private PhoneRegisterDialog  owner;

		public CodeCountDown(long millisInFuture, long countDownInterval)
		{
			super(millisInFuture, countDownInterval);
			this.owner =  PhoneRegisterDialog.this;
		}

		@Override
		public void onFinish()
		{
			// Once finished, the user may request a new code.
			owner.getCodeButton.setEnabled(true);
			owner.getCodeButton.setText("");
			owner.getCodeButton.setText(ResourceUtil.getStringId(owner.context, "nto_sh_get_code"));
		}

		@Override
		public void onTick(long millisUntilFinished)
		{
			String getCodeTime = owner.context.getString(ResourceUtil.getStringId(owner.context, "nto_sh_get_code_time"));
			owner.getCodeButton.setText(getCodeTime + millisUntilFinished / 1000 + "s");
		}

	}
}
