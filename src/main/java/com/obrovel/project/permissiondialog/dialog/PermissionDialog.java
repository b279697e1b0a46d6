/*
 * Builds a non-cancelable dialog in one of two modes: a permission explanation with one row per
 * requested permission, or a plain alert with a title and a message. The static factories set the
 * mode flag and the cancel-button flag before the dialog is shown. Setters called before onCreate
 * only store their values in pending fields, and initViews applies them once the layout's views
 * have been found. Permission rows follow the same pattern: they wait in mInitPermissions until
 * the list container exists, and then updatePermissions inflates them. Both buttons notify the
 * optional listener and then dismiss the dialog.
 */
package com.obrovel.project.permissiondialog.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.ColorMatrixColorFilter;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class PermissionDialog extends AlertDialog {
    private OnCallbackListener mCallbackListener;
    /**
     * True selects permission mode; initPermissions, AddPermission, updatePermissions and
     * updateListView all return early when it is false, and initViews hides the scroll list.
     */
    private boolean mbPermission = false;
    private ScrollView mListScroll;
    private LinearLayout mListLayout;
    private TextView mConfirmBtn;
    private TextView mCancelBtn;
    private TextView mTitle;
    private TextView mDesc;
    private ColorMatrixColorFilter mFilter;
    /**
     * When false, initViews hides the cancel button and SetCancelText returns at once, so no text
     * can make the button visible again.
     */
    private boolean mShowCancel = true;

    private Context mContext;

    //update前
    private String mTitleStr = null;
    /**
     * Together with mTitleStr above and the two fields below, holds text set before the views were
     * found; null means nothing was set, and initViews applies each non-null value.
     */
    private String mDescStr = null;
    private String mCancelStr = null;
    private String mOkStr = null;
    /**
     * Rows waiting for the list layout to exist; updatePermissions empties it after inflating
     * them.
     */
    private List<PermissionDesc> mInitPermissions = new ArrayList<PermissionDesc>();

    public PermissionDialog(Context context) {
        super(context, R.style.style_permission_dialog);

        // Back presses and outside touches do not close the dialog; its buttons dismiss it.
        setCanceledOnTouchOutside(false);
        setCancelable(false);

        mContext = context;
    }

    public interface OnCallbackListener {
        void onCertainButtonClick();

        void onCancelButtonClick();
    }

    /*
        各种权限通告
     */
    public final static int EPermissionStorage = 0;
    /**
     * These constants, starting with EPermissionStorage at 0, are positions in the
     * permission_icon, permission_title and permission_info resource arrays and are the values
     * passed to initPermissions.
     */
    public final static int EPermissionCamera = 1;
    public final static int EPermissionLocation = 2;
    public final static int EPermissionPhone = 3;
    public final static int EPermissionRecord = 4;
    public final static int EPermissionCalendar = 5;
    public final static int EPermissionAddress = 6;
    public final static int EPermissionSMS = 7;
    public final static int EPermissionSensor = 8;

    /*
        创建需要权限说明的对话框
     */
    public static PermissionDialog CreatePermission(Context context, int[] permissions, boolean showCancel) {
        PermissionDialog dialog = new PermissionDialog(context);
        // The flag must be set before initPermissions runs, because that method returns without
        // doing anything when the flag is false.
        dialog.mbPermission = true;
        dialog.initPermissions(permissions);

        // This flag is read later in initViews, so setting it after initPermissions still takes
        // effect.
        dialog.mShowCancel = showCancel;
        return dialog;
    }

    /*
        创建提示对话框
     */
    public static PermissionDialog CreateAlert(Context context, String desc, String title, boolean showCancel) {
        PermissionDialog dialog = new PermissionDialog(context);
        dialog.mbPermission = false;
        dialog.mShowCancel = showCancel;
        // set default
        dialog.SetDialogTitle(title).SetDialogDesc(desc);
        return dialog;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews looks up views and before initEvents attaches
        // click listeners to them.
        setContentView(R.layout.permission_dialog_layout);
        initViews();
        initEvents();
    }

    private void initViews() {
        mListScroll = (ScrollView) findViewById(R.id.permission_dialog_list_scroll);
        mListLayout = (LinearLayout) findViewById(R.id.layout_list);
        mConfirmBtn = (TextView) findViewById(R.id.dialog_confirm_btn);
        mCancelBtn = (TextView) findViewById(R.id.dialog_cancel_btn);
        mTitle = (TextView) findViewById(R.id.permission_dialog_title);
        mDesc = (TextView) findViewById(R.id.permission_dialog_message);
        // create color filter
        int blueTint = ContextCompat.getColor(mContext, R.color.permission_dialog_img_color);
        int blueR = Color.red(blueTint);
        int blueG = Color.green(blueTint);
        int blueB = Color.blue(blueTint);
        float[] blueMatrix = {
                1f, 0f, 0f, 0f, blueR,
                0f, 1f, 0f, 0f, blueG,
                0f, 0f, 1f, 0f, blueB,
                0f, 0f, 0f, 1f, 1f
        };
        mFilter = new ColorMatrixColorFilter(blueMatrix);

        if (mListScroll != null) {
            if (!mbPermission) {
                mListScroll.setVisibility(View.GONE);
            }
        }
        if (mCancelBtn != null) {
            if (!mShowCancel) {
                mCancelBtn.setVisibility(View.GONE);
            }
        }

        // Applies text set before the views existed; each setter now finds its view and writes to
        // it directly.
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

        // Inflates any rows queued by initPermissions or AddPermission now that mListLayout
        // exists.
        updatePermissions();
    }

    /**
     * Does nothing until mListLayout has been found, so calls made before onCreate leave rows
     * queued. Rows are added with update set to false, and the list height is recomputed once
     * after the loop.
     */
    private void updatePermissions() {
        if (mbPermission) {
            if (mInitPermissions != null) {
                if (mListLayout != null) {
                    if (mInitPermissions.size() != 0) {
                        mListLayout.removeAllViews();
                        for (int i = 0; i < mInitPermissions.size(); i++) {
                            PermissionDesc pd = mInitPermissions.get(i);
                            AddPermission(pd.mIcon, pd.mTitle, pd.mDesc, false);
                        }
                        // Emptying the queue keeps a later call from inflating the same rows a
                        // second time.
                        mInitPermissions.clear();
                        updateListView();
                    }
                }
            }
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

    /*
        初始化请求权限
     */
    public PermissionDialog initPermissions(int[] permissions) {
        // Each value is checked against all three resource arrays and is skipped if it falls
        // outside the shortest one, for example -1, so invalid entries produce no row. The queue
        // is replaced rather than appended to.
        if (!mbPermission) return this;

        int[] arrayIcon = mContext.getResources().getIntArray(R.array.permission_icon);
        String[] arrayTitle = mContext.getResources().getStringArray(R.array.permission_title);
        String[] arrayInfo = mContext.getResources().getStringArray(R.array.permission_info);

        mInitPermissions.clear();
        for (int i = 0; i < permissions.length; ++i) {
            int index = permissions[i];
            if (index >= 0 && index < arrayTitle.length && index < arrayInfo.length && index < arrayIcon.length) {
                PermissionDesc pc = new PermissionDesc();
                // The icon is stored as an array position, not a drawable id; AddPermission
                // resolves it through the typed array.
                pc.mIcon = index;
                pc.mDesc = arrayInfo[index];
                pc.mTitle = arrayTitle[index];
                mInitPermissions.add(pc);
            }
        }
        // Before onCreate this only queues the rows; afterwards it inflates them immediately.
        updatePermissions();
        return this;
    }

    /*
        添加请求权限
     */
    public PermissionDialog AddPermission(int iconRes, String title, String desc, boolean update) {
        if (!mbPermission) return this;
        // Before the layout exists, the row is queued and the update flag is ignored;
        // updatePermissions recomputes the height after it drains the queue.
        if (mListLayout == null) {
            PermissionDesc pc = new PermissionDesc();
            pc.mIcon = iconRes;
            pc.mDesc = desc;
            pc.mTitle = title;
            mInitPermissions.add(pc);
            return this;
        }

        View v = View.inflate(mContext, R.layout.permission_list_item, null);
        // iconRes is a position in permission_icon; getResourceId returns the fallback 0 when that
        // position holds no resource reference.
        TypedArray typedArray = mContext.getResources().obtainTypedArray(R.array.permission_icon);
        ((ImageView) v.findViewById(R.id.item_img)).setImageResource(typedArray.getResourceId(iconRes, 0));
        // Recycling the typed array right after the read hands it back for reuse.
        typedArray.recycle();
        ((ImageView) v.findViewById(R.id.item_img)).setColorFilter(mFilter);
        ((TextView) v.findViewById(R.id.item_title)).setText(title);
        ((TextView) v.findViewById(R.id.item_info)).setText(desc);

        mListLayout.addView(v);

        // With update set to false, the list size is left as it was.
        if (update) updateListView();
        return this;
    }


    /*
        设置说明对话框标题文字
     */
    public PermissionDialog SetDialogTitle(String title) {
        // Before onCreate the title is only stored; afterwards an empty string hides the title
        // view and any other text shows it. Once the view exists, title must not be null, because
        // its length is read.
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
    public PermissionDialog SetDialogDesc(String desc) {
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
    public PermissionDialog SetCancelText(String cancelText) {
        // After the cancel button has been turned off, no text can reveal it.
        if (!mShowCancel) return this;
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
    public PermissionDialog SetOkText(String okText) {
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

    /**
     * Sets the list width to the screen width minus the horizontal margin on each side. After the
     * next layout pass it caps the height at half the screen: on a 1920-pixel-high screen, a list
     * that measures 1200 pixels is fixed at 960 and scrolls, while one of 600 wraps its content.
     * mContext must be an Activity, because the window manager is read through that cast.
     */
    private void updateListView() {
        if (!mbPermission) return;
        if (mListScroll == null) return;

        DisplayMetrics display = new DisplayMetrics();
        ((Activity)mContext).getWindowManager().getDefaultDisplay().getMetrics(display);
        int screenHeight = display.heightPixels;

        mListScroll.setLayoutParams(new LinearLayout.LayoutParams(display.widthPixels - 2 * mContext.getResources().getDimensionPixelOffset(R.dimen.permission_dialog_horizontal_margin),
                LinearLayout.LayoutParams.WRAP_CONTENT));
        // limit the list height to half of the screen once measured
        mListScroll.post(new Runnable() {
            @Override
            public void run() {
                // This runs after layout, so getMeasuredHeight reflects the rows that were just
                // added.
                if (mListScroll.getMeasuredHeight() > screenHeight / 2)
                    mListScroll.setLayoutParams(new LinearLayout.LayoutParams(display.widthPixels - 2 * mContext.getResources().getDimensionPixelOffset(R.dimen.permission_dialog_horizontal_margin),
                            screenHeight / 2));
                else
                    mListScroll.setLayoutParams(new LinearLayout.LayoutParams(display.widthPixels - 2 * mContext.getResources().getDimensionPixelOffset(R.dimen.permission_dialog_horizontal_margin),
                            LinearLayout.LayoutParams.WRAP_CONTENT));
            }
        });
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    /**
     * 设置回调函数
     */
    public PermissionDialog setCallbackListener(OnCallbackListener listener) {
        // Replaces any earlier listener; with null, the buttons only dismiss the dialog.
        mCallbackListener = listener;
        return this;
    }

    /**
     * Row data waiting to be inflated; mIcon is a position in the permission_icon array, not a
     * drawable id.
     */
    class PermissionDesc {
        public int mIcon = 0;
        public String mTitle = "";
        public String mDesc = "";
    }
}
