/*
 * Asks for an email address in a dialog built from a shared two-button layout. onCreate inflates
 * that layout, hides its generic content area, sets the title and the button labels, and inserts a
 * separate email input layout into the custom container. Clicks on both buttons come back to
 * onClick, which closes the dialog on cancel and checks the entered address on confirm.
 */
package net.quabeno.bigcare.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import net.quabeno.bigcare.R;
import net.quabeno.bigcare.utils.StringUtil;

/**
 * 
 * 描述：忘记密码的对话框页面，初始化了标题、内容和按钮等
 */
public class ForgotPasswordDialog extends Dialog implements View.OnClickListener {

    private Context mContext;
    private EditText etMail;

    public ForgotPasswordDialog(Context context) {
        super(context);
        mContext = context;
    }

    public ForgotPasswordDialog(Context context, int theme) {
        super(context, theme);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //显示界面布局
        View contentView = initViews();
        // 显示视图界面
        setContentView(contentView);
    }

    /**
     * 初始化布局视图
     */
    private View initViews() {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View contentView = inflater.inflate(R.layout.mydialog, null);
        //1.对话框具体内容
        contentView.findViewById(R.id.content).setVisibility(View.GONE);
        //2.对话框的标题
        TextView tvTitle = (TextView) contentView.findViewById(R.id.title);
        tvTitle.setText(mContext.getString(R.string.dialog_forget_pwd_title));
        //3.对话框按钮的左边按钮
        Button cancleButton = (Button) contentView
                .findViewById(R.id.negativeButton);
        cancleButton.setText(mContext.getString(R.string.tv_button_cancel));
        cancleButton.setOnClickListener(this);
        //4.对话框按钮的右边按钮事件
        Button ensureButton = (Button) contentView
                .findViewById(R.id.positiveButton);
        ensureButton.setText(mContext.getString(R.string.tv_button_ensure));
        ensureButton.setOnClickListener(this);
        //5.对话窗口的自定义页面
        View forgetPasswordView = inflater
                .inflate(R.layout.dialog_forger_password, null);
        // etMail is assigned only here, so it exists once onCreate has run, which happens before
        // either button can be clicked.
        etMail = (EditText) forgetPasswordView.findViewById(R.id.diaglog_edt_forget_pwd);
        LinearLayout layout = (LinearLayout) contentView
                .findViewById(R.id.custom);
        // The view is added without layout params, so it gets the LinearLayout's default
        // parameters rather than the sizes on its own root element.
        layout.addView(forgetPasswordView);

        // A fully transparent window background leaves only the inflated layout's own background
        // visible.
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        return contentView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //如果是点击取消按钮
            case R.id.negativeButton:
                dismiss();
                break;

            //如果是点击确定按钮
            case R.id.positiveButton:
                // Surrounding spaces are trimmed first, so input made only of spaces counts as
                // empty.
                String valueStr = etMail.getText().toString().trim();
                // Empty input and a malformed address each get their own toast, and neither branch
                // dismisses, so the dialog stays open for correction.
                if (valueStr.length() <= 0) {
                    Toast.makeText(mContext, mContext.getString(R.string.user_login_email_empty_tips), Toast.LENGTH_SHORT).show();
                } else {
                    if (!StringUtil.isEmail(valueStr)) {
                        Toast.makeText(mContext, mContext.getString(R.string.user_login_email_error_tips), Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            default:
                break;
        }
    }
}
