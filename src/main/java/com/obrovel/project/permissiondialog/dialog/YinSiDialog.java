/*
 * Shows a non-cancelable dialog whose message is an HTML paragraph with a tappable link, followed
 * by confirm and cancel buttons. Setters called before onCreate store their values in pending
 * fields, and initViews applies them once the views have been found. The message comes from the
 * HTML passed to SetYiSiText when that is set; otherwise mIsMengWan picks one of two built-in
 * paragraphs. Each button notifies the optional listener and then dismisses the dialog.
 */
package com.obrovel.project.permissiondialog.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class YinSiDialog extends AlertDialog {
    private OnCallbackListener mCallbackListener;
    private LinearLayout mListLayout;
    private TextView mConfirmBtn;
    private TextView mCancelBtn;
    private TextView mTitle;
    private TextView mDesc;

    private Context mContext;

    //update前
    private String mTitleStr = null;
    private String mDescStr = null;
    private String mCancelStr = null;
    private String mOkStr = null;
    /**
     * Picks which built-in paragraph SetWebText shows when no custom text is set; it defaults to
     * true.
     */
    private boolean mIsMengWan = true;
    /**
     * Custom HTML message; when it is non-null it takes precedence over both built-in paragraphs.
     */
    private String mYinSiZhengCe = null;

    public YinSiDialog(Context context) {
        super(context, R.style.style_permission_dialog);

        setCanceledOnTouchOutside(false);
        setCancelable(false);

        mContext = context;
    }

    public static YinSiDialog CreateDialog(Context context) {
        return new YinSiDialog(context);
    }

    public interface OnCallbackListener {
        void onCertainButtonClick();

        void onCancelButtonClick();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yinsi_dialog_layout);
        initViews();
        initEvents();
    }

    private void initViews() {
        mListLayout = (LinearLayout) findViewById(R.id.layout_list);
        mConfirmBtn = (TextView) findViewById(R.id.dialog_confirm_btn);
        mCancelBtn = (TextView) findViewById(R.id.dialog_cancel_btn);
        mTitle = (TextView) findViewById(R.id.permission_dialog_title);
        mDesc = (TextView) findViewById(R.id.permission_dialog_message);
        // The HTML message is set first, so a SetDialogDesc value stored earlier is applied
        // afterwards and replaces it with plain text.
        this.SetWebText(mIsMengWan);

        if (mTitleStr != null) {
            this.SetDialogTitle(mTitleStr);
        }
        if (mDescStr != null) {
            this.SetDialogDesc(mDescStr);
        }
        if (mCancelStr != null) {
            this.SetCancelText(mCancelStr);
        }
        if (mOkStr != null) {
            this.SetOkText(mOkStr);
        }
    }

    private void initEvents() {
        // A listener is optional; the dialog is dismissed whether or not one is set.
        mConfirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCallbackListener != null) {
                    mCallbackListener.onCertainButtonClick();
                }
                dismiss();
            }
        });

        mCancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCallbackListener != null) {
                    mCallbackListener.onCancelButtonClick();
                }
                dismiss();
            }
        });
    }

    /**
     * Before the message view exists, only the flag is stored, and initViews calls this method
     * again to render the text.
     */
    public YinSiDialog SetWebText(boolean isMengWan)
    {
        mIsMengWan = isMengWan;

        if (mDesc != null)
        {
            if (mYinSiZhengCe != null)
            {
                // Html.fromHtml turns anchor tags into clickable spans.
                mDesc.setText(Html.fromHtml(mYinSiZhengCe));
            }
            else
            {
                if (mIsMengWan)
                {
                    String htmlText = "\t\t\t请您详细阅读<a href='http://privacy.example/yinsizhengce.html'>《示例游戏隐私政策》</a>来了解我们收集、使用、和存储您个人信息的情况以及您享有的相关权利，并决定是否同意本隐私政策。\n    ";
                    mDesc.setText(Html.fromHtml(htmlText));
                }
                else
                {
                    String htmlText = "\t\t\t请您详细阅读<a href='http://privacy.example/yinsizhengce2.html'>《示例新游戏隐私政策》</a>来了解我们收集、使用、和存储您个人信息的情况以及您享有的相关权利，并决定是否同意本隐私政策。\n    ";
                    mDesc.setText(Html.fromHtml(htmlText));
                }
            }

            // Without LinkMovementMethod, the link spans would render but would not respond to
            // taps.
            mDesc.setMovementMethod(LinkMovementMethod.getInstance());
        }

        return this;
    }

    /**
     * Re-renders at once if the view exists; passing null falls back to a built-in paragraph.
     */
    public YinSiDialog SetYiSiText(String text) {
        mYinSiZhengCe = text;
        this.SetWebText(mIsMengWan);
        return this;
    }

    /*
       设置说明对话框标题文字
    */
    public YinSiDialog SetDialogTitle(String title) {
        if (mTitle == null) {
            mTitleStr = title;
        } else {
            mTitle.setText(title);

            if (title.length() == 0) {
                mTitle.setVisibility(View.GONE);
            } else {
                mTitle.setVisibility(View.VISIBLE);
            }
        }

        return this;
    }

    /*
     设置说明对话框文字说明
  */
    public YinSiDialog SetDialogDesc(String desc) {
        // After onCreate, plain text replaces any HTML message, and an empty string hides the
        // message view. Once the view exists, desc must not be null, because its length is read.
        if (mDesc == null) {
            mDescStr = desc;
        } else {
            mDesc.setText(desc);

            if (desc.length() == 0) {
                mDesc.setVisibility(View.GONE);
            } else {
                mDesc.setVisibility(View.VISIBLE);
            }
        }

        return this;
    }

    /*
    设置说明对话框取消按钮文字，如果为空 不显示取消按钮
 */
    public YinSiDialog SetCancelText(String cancelText) {
        // No flag locks this button hidden: an empty text hides it, and any other text shows it
        // again. Once the button exists, cancelText must not be null, because its length is read.
        if (mCancelBtn == null) {
            mCancelStr = cancelText;
        } else {
            mCancelBtn.setText(cancelText);

            if (cancelText.length() == 0) {
                mCancelBtn.setVisibility(View.GONE);
            } else {
                mCancelBtn.setVisibility(View.VISIBLE);
            }
        }
        return this;
    }

    /*
    设置说明对话框确定按钮文字
 */
    public YinSiDialog SetOkText(String okText) {
        if (mConfirmBtn == null) {
            mOkStr = okText;
        } else {
            mConfirmBtn.setText(okText);
            if (okText.length() == 0) {
                mConfirmBtn.setVisibility(View.GONE);
            } else {
                mConfirmBtn.setVisibility(View.VISIBLE);
            }
        }

        return this;
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    /**
     * 设置回调函数
     */
    public YinSiDialog setCallbackListener(OnCallbackListener listener) {
        mCallbackListener = listener;
        return this;
    }
}
