/*
 * Shows one friend's profile, lets the user change that friend's remark name, and lets the user
 * delete the friend. showFriendInfo passes the Friend through an Intent extra, initUI reads it
 * into mFriend, and bindView fills the labels and starts in view mode. Taps on the remark row,
 * cancel and confirm go to processClick, which switches between view and edit mode and, on
 * confirm, sends the remark to the server. Deletion runs from the title bar's right image through
 * a confirmation dialog to doDeleteFriend. Both requests read mFriend's id, and each posts
 * EventBus events on HTTP 200 so friend lists elsewhere reload.
 */
package com.lanriren.band.ui.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.app.AlertDialog;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.lanriren.band.R;
import com.lanriren.band.db.bean.Friend;
import com.lanriren.band.event.DeleteFriendEvent;
import com.lanriren.band.event.RefreshFriendsEvent;
import com.lanriren.band.http.OkHttpUtils;
import com.lanriren.band.ui.activity.base.HomeBaseActivity;
import com.lanriren.band.ui.view.ChildClickableLinearLayout;
import com.lanriren.band.ui.view.CircleImageView;
import com.lanriren.band.ui.view.ClearEditText;
import com.lanriren.band.ui.view.TitleBar;
import com.lanriren.band.utils.DimenUtil;
import com.lanriren.band.utils.LogUtil;
import com.lanriren.band.utils.ImageUtil;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import de.greenrobot.event.EventBus;

import java.io.IOException;

/**
 * description 好友详情及备注
 **/
public class FriendInfoActivity extends HomeBaseActivity{

    /**
     * Key under which showFriendInfo stores the Friend and initUI reads it back, so the two must
     * stay equal.
     */
    private static final String FRIEND_ENTITY = "friend_entity";

    private TitleBar mTitleBar;
    private CircleImageView mIcon;
    private TextView mName;
    private TextView mId;
    private TextView mPhone;
    private TextView mRemarkName;

    private ViewGroup mRemarkLayout;
    private ChildClickableLinearLayout mNormalLayout;
    private ViewGroup mEditorLayout;
    private ClearEditText mRemarkEditor;

    private Friend mFriend;

    /**
     * The Friend must be Serializable, because initUI reads it back with getSerializableExtra.
     */
    public static void showFriendInfo(Context context, Friend friend){
        Intent intent = new Intent(context, FriendInfoActivity.class);
        intent.putExtra(FRIEND_ENTITY, friend);
        context.startActivity(intent);
    }

    @Override
    public void initUI() {
        mPageName = this.getClass().getSimpleName();
        setContentView(R.layout.activity_friend_info);
        mTitleBar = (TitleBar) findViewById(R.id.title_bar);
        mIcon = (CircleImageView) findViewById(R.id.friend_icon);
        mName = (TextView) findViewById(R.id.friend_name);
        mId = (TextView) findViewById(R.id.friend_id);
        mPhone = (TextView) findViewById(R.id.friend_phone);
        mRemarkName = (TextView) findViewById(R.id.friend_remark);
        mRemarkLayout = (ViewGroup) findViewById(R.id.remark_layout);
        mNormalLayout = (ChildClickableLinearLayout) findViewById(R.id.normal_layout);
        mEditorLayout = (ViewGroup) findViewById(R.id.editor_layout);
        mRemarkEditor = (ClearEditText) findViewById(R.id.remark_editor);
        // bindView dereferences mFriend straight away, so this screen depends on being opened with
        // the extra set.
        mFriend = (Friend) getIntent().getSerializableExtra(FRIEND_ENTITY);
        bindView();
    }

    private void bindView() {
        ImageLoader.getInstance().displayImage(mFriend.getPhoto(),mIcon,mImageOptions);

        if (!TextUtils.isEmpty(mFriend.getName())) {
            mName.setText(mFriend.getName());
        } else {
            // An empty name falls back to a default label; the title below shows the same text.
            mName.setText("HeroBand");
        }

        // A sex value of 0 picks the man indicator, and every other value picks the woman
        // indicator.
        Drawable drawable = getResources().getDrawable(mFriend.getSex() == 0 ? R.mipmap.ic_man_indicator : R.mipmap.ic_woman_indicator);
        // setCompoundDrawables draws nothing unless the drawable has bounds, so they are set to
        // its minimum size.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        mName.setCompoundDrawables(null, null, drawable, null);

        mPhone.setText(mFriend.getPhone());
        mRemarkName.setText(mFriend.getMarkName());
        // Appending "" passes text to setText, because a bare int argument would be read as a
        // string resource id.
        mId.setText(mFriend.getId() + "");

        mTitleBar.setTitleText(mName.getText().toString());

        // Every bind leaves the editor hidden and the normal rows clickable, whatever the layout's
        // default is.
        editorMode(false);
    }

    /**
     * While editing, the normal layout's children stop taking clicks, so the remark row cannot be
     * tapped again under the open editor. GONE also removes the editor from the layout.
     */
    private void editorMode(boolean editing) {
        if (editing) {
            mNormalLayout.setChildClickable(false);
            mEditorLayout.setVisibility(View.VISIBLE);
        } else {
            mNormalLayout.setChildClickable(true);
            mEditorLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void initData() {

    }

    @Override
    public void initListener() {

        // These three ids are the ones processClick tells apart.
        mRemarkLayout.setOnClickListener(this);

        mTitleBar.setOnTitleBarClickListener(new TitleBar.SimpleTitleBarClickListener(){

            @Override
            public void onLeftImageClick() {
                finish();
            }

            @Override
            public void onRightImageClick() {
                showDeleteDialog();
            }
        });
        
        // The cancel and confirm buttons sit inside the editor layout, so they can only be tapped
        // in edit mode.
        findViewById(R.id.cancel_action).setOnClickListener(this);
        findViewById(R.id.confirm_action).setOnClickListener(this);
    }

    @SuppressWarnings("deprecation")
    private void showDeletePopupWindow() {
        // Builds a 100×40 dp popup with a single delete label that leads to the same confirmation
        // dialog as the title bar's right image.
        View contentView = LayoutInflater.from(this).inflate(R.layout.popup_delete_friend,null,false);
        final PopupWindow popWindow = new PopupWindow(contentView, DimenUtil.dp2px(this, 100), DimenUtil.dp2px(this, 40), true);

        TextView deleteLabel = (TextView) contentView.findViewById(R.id.delete_label);
        deleteLabel.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                showDeleteDialog();
                try{
                    // The dismiss is guarded so that an exception there cannot escape the click
                    // handler once the dialog is already showing.
                    popWindow.dismiss();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
        // Shifts the popup toward the right edge: screen width minus popup width minus 30 px. If
        // the screen is 1080 px and dp2px gives 300, the offset is 750.
        int xOffset = ImageUtil.getScreenWidth(this) - DimenUtil.dp2px(this, 100) - 30;
        // A non-null background is what lets setOutsideTouchable dismiss the popup on a touch
        // outside it on older Android versions.
        popWindow.setBackgroundDrawable(new BitmapDrawable());
        popWindow.setOutsideTouchable(true);
        popWindow.showAsDropDown(mTitleBar, xOffset, 0);
    }

    private void showDeleteDialog() {
        // Only the positive button goes on to deletion; the negative button just closes the
        // dialog.
        new AlertDialog.Builder(this).setMessage(R.string.friend_delete_message)
                .setPositiveButton(R.string.setting_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        doDeleteFriend();
                    }
                }).setNegativeButton(R.string.setting_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).create().show();
    }

    private void doDeleteFriend() {
        // The progress dialog opens before the request and is closed in both callbacks, so it
        // cannot stay up after any reply or failure.
        showMyDialog();
        OkHttpUtils.deleteFriend(mFriend.getId(), new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                LogUtil.log("删除好友失败");
                dismissMyDialog();
            }

            @Override
            public void onResponse(Response response) throws IOException {
                dismissMyDialog();
                int code = response.code();
                // Only the status code is needed, so the body is closed at once to release the
                // connection.
                response.body().close();
                // A failed delete is only logged, and the screen stays open.
                if(code != 200){
                    LogUtil.log("删除好友失败 code = " + code);
                } else{
                    showToast(R.string.friend_delete_success);
                    // Posting false marks the change as coming from outside a list screen, so
                    // FriendRankActivity reloads its data.
                    EventBus.getDefault().post(new RefreshFriendsEvent(false));
                    EventBus.getDefault().post(new DeleteFriendEvent(mFriend.getId()));
                    finish();
                }
            }
        });
    }

    @Override
    protected void processClick(View v) {
        final int id = v.getId();
        if (id == R.id.remark_layout) {

            editorMode(true);

            // Focuses the editor, shows the cursor, moves it to the end of any text, and then
            // raises the keyboard.
            mRemarkEditor.requestFocus();
            mRemarkEditor.setCursorVisible(true);
            setCursorLocation(mRemarkEditor);
            showKeyInput();

        } else if (id == R.id.cancel_action) {

            editorMode(false);
            hideInput(this, mRemarkEditor);

        } else if (id == R.id.confirm_action) {

            editorMode(false);
            hideInput(this, mRemarkEditor);
            // A blank or whitespace-only remark closes the editor without sending a request.
            if(!TextUtils.isEmpty(mRemarkEditor.getText().toString().trim())){
                // The local remark and its label change only once the server accepts the new
                // remark, so a failed request leaves the saved one shown.
                doUpdateRemarkName(mRemarkEditor.getText().toString().trim());
            }

        }
    }

    private void doUpdateRemarkName(final String remarkName) {
        showMyDialog();
        OkHttpUtils.updateFriendRemark(remarkName, mFriend.getId(), new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                dismissMyDialog();
                LogUtil.log("更新备注名失败");
            }

            @Override
            public void onResponse(Response response) throws IOException {
                dismissMyDialog();
                int code = response.code();
                // The body is closed before the code is checked, so it is released on both
                // branches.
                response.body().close();
                if(code != 200){
                    LogUtil.log("更新备注名失败 code = " + code);
                } else{
                    showToast(R.string.set_pressure_success);
                    // OkHttp delivers this callback off the main thread, so the model change and
                    // the label update are posted to the UI thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mFriend.setMarkName(remarkName);
                            mRemarkName.setText(mFriend.getMarkName());
                        }
                    });
                    EventBus.getDefault().post(new RefreshFriendsEvent(false));
                }
            }
        });
    }

    /**
     * 将光标设置到最后
     * @param editText
     */
    public void setCursorLocation(EditText editText){
        final CharSequence text = editText.getText();
        // Selection.setSelection needs a Spannable. An EditText normally holds an Editable, which
        // is one, and any other text leaves the cursor where it is.
        if(text instanceof Spannable){
            Spannable spanText = (Spannable)text;
            Selection.setSelection(spanText, text.length());
        }
    }

    /**
     * 弹出键盘
     */
    public void showKeyInput(){
        ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * 隐藏键盘
     * @param context
     * @param view
     */
    private void hideInput(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // isActive() with no argument reports whether any view currently has an input connection;
        // the hide call runs only in that case.
        boolean isOpen = imm.isActive();
        if (isOpen) {
            // Uses the editor's window token, so the hide call targets the window the keyboard was
            // opened for.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);// 强制隐藏键盘
        }
    }
}
