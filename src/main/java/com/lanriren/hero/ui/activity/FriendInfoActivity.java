/*
 * Shows one friend's profile passed in the starting intent and lets the user edit the friend's
 * remark name or delete the friend. showFriendInfo packs the Friend into the intent, initUI reads
 * it back into mFriend and bindView fills the views with the inline remark editor hidden. Tapping
 * the remark row opens the editor; confirming sends the new remark and, on success, updates
 * mFriend and the label. The title bar's right image opens a popup whose delete item leads to a
 * confirmation dialog and then the delete request. Both requests post RefreshFriendsEvent(false)
 * on success so the list screens refetch.
 */
package com.lanriren.hero.ui.activity;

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
import com.lanriren.hero.R;
import com.lanriren.hero.db.bean.Friend;
import com.lanriren.hero.event.DeleteFriendEvent;
import com.lanriren.hero.event.RefreshFriendsEvent;
import com.lanriren.hero.http.OkHttpUtils;
import com.lanriren.hero.ui.activity.base.HomeBaseActivity;
import com.lanriren.hero.ui.view.ChildClickableLinearLayout;
import com.lanriren.hero.ui.view.CircleImageView;
import com.lanriren.hero.ui.view.ClearEditText;
import com.lanriren.hero.ui.view.TitleBar;
import com.lanriren.hero.utils.DimenUtil;
import com.lanriren.hero.utils.LogUtil;
import com.lanriren.hero.utils.ScreenUtils;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import de.greenrobot.event.EventBus;

import java.io.IOException;

/**
 * 亲友信息界面
 *
 */
public class FriendInfoActivity extends HomeBaseActivity {

	private static final String FRIEND_ENTITY = "friend_entity";

	private TitleBar mTitleBar;
	private CircleImageView mIcon;
	private TextView mName;
	private TextView mId;
	private TextView mPhone;
	private TextView mRemarkName;

	private Friend mFriend;
	private ViewGroup mRemarkLayout;
	private ChildClickableLinearLayout mNormalLayout;
	private ViewGroup mEditorLayout;
	private ClearEditText mRemarkEditor;

	/**
	 * 显示 亲友信息界面
	 */
	public static void showFriendInfo(Context context, Friend entity) {
		Intent intent = new Intent(context, FriendInfoActivity.class);
		intent.putExtra(FRIEND_ENTITY, entity);
		context.startActivity(intent);
	}

	@Override
	public void initUI() {
		mPageName = getClass().getSimpleName();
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
		// bindView and both requests read mFriend directly, so the activity must be started
		// through showFriendInfo for the extra to be present.
		mFriend = (Friend) getIntent().getSerializableExtra(FRIEND_ENTITY);
		bindView();
	}

	private void bindView() {
	    ImageLoader.getInstance().displayImage(mFriend.getPhoto(), mIcon,mImageOptions);
		if (!TextUtils.isEmpty(mFriend.getName())) {
		    mName.setText(mFriend.getName());
		} else {
		    // A null or empty name falls back to a fixed placeholder, which also becomes the title
		    // text.
		    mName.setText("HeroBand");
		}
		// Sex 0 selects the man indicator and every other value the woman indicator.
		Drawable drawable = getResources().getDrawable(mFriend.getSex() == 0?R.mipmap.ic_man_indicator:R.mipmap.ic_woman_indicator);
		// setCompoundDrawables draws with the drawable's current bounds, so they are set to its
		// minimum size first; with empty bounds the icon would not appear.
		drawable.setBounds(0, 0,
				drawable.getMinimumWidth(),
				drawable.getMinimumHeight());
		// 性别图标显示在名字右侧
		mName.setCompoundDrawables(null, null, drawable, null);
		mPhone.setText(mFriend.getPhone());
		mRemarkName.setText(mFriend.getMarkName());
		// Appending an empty string turns the id into a String, so setText shows it as text; a
		// bare int would be taken as a resource id.
		mId.setText(mFriend.getId() + "");
		mTitleBar.setTitleText(mName.getText().toString());
		
		editorMode(false);
	}

	private void editorMode(boolean flag){
		if(flag){
			//进入备注EDIT模式
			mNormalLayout.setChildClickable(false);
			mEditorLayout.setVisibility(View.VISIBLE);
		}else{
			//进入备注正常显示模式
			mNormalLayout.setChildClickable(true);
			mEditorLayout.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void initData() {

	}

	@Override
	public void initListener() {
		mRemarkLayout.setOnClickListener(this);
		mTitleBar.setOnTitleBarClickListener(new TitleBar.SimpleTitleBarClickListener() {
			@Override
			public void onLeftImageClick() {
				FriendInfoActivity.this.finish();
			}

			@Override
			public void onRightImageClick() {
				showDeletePopupWindow();
			}
		});
		
		findViewById(R.id.cancel_action).setOnClickListener(this);
		findViewById(R.id.confirm_action).setOnClickListener(this);
	}

	/**
	 * 显示删除亲友的弹出菜单
	 */
	private void showDeletePopupWindow() {
		View contentView = LayoutInflater.from(this).inflate(R.layout.popup_delete_friend, null, false);
		// The popup is 100 dp by 40 dp and focusable, so it takes touch and key focus while open.
		final PopupWindow popWindow = new PopupWindow(contentView,
				DimenUtil.dp2px(this, 100), DimenUtil.dp2px(this, 40), true);
		
		TextView deleteLabel = (TextView) contentView.findViewById(R.id.delete_label);
		deleteLabel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDeleteDialog();
				try {
					if (popWindow != null) {
						popWindow.dismiss();
					}
				} catch (Exception e) {
				}
			}
		});
		
		// Right-aligns the popup under the title bar with a 30 px margin: on a 1080 px wide screen
		// where 100 dp is 300 px, offsetX is 1080 - 300 - 30 = 750.
		int offsetX = ScreenUtils.getScreenWidth(this)
				- DimenUtil.dp2px(this, 100) - 30;
		// A non-null background lets outside touches dismiss the popup on older platform versions,
		// where setOutsideTouchable alone has no effect.
		popWindow.setBackgroundDrawable(new BitmapDrawable());
		popWindow.setOutsideTouchable(true);
		popWindow.showAsDropDown(mTitleBar, offsetX, 0);
	}
	
	/**
	 * 显示删除确认对话框
	 */
	private void showDeleteDialog() {
		AlertDialog dialog = new AlertDialog.Builder(this)
		.setMessage(R.string.friend_delete_message)
		.setPositiveButton(R.string.setting_confirm, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				doDeleteFriend();
			}
		})
		.setNegativeButton(R.string.setting_cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		})
		.create();
		dialog.show();
	}

	/**
	 * 执行删除好友的动作
	 */
	private void doDeleteFriend() {
		// showMyDialog is paired with dismissMyDialog in both callbacks, so the progress dialog
		// closes on failure and on any status code.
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
				int response_code = response.code();
				// The body is closed unread, since only the status code is used.
				response.body().close();
				if (response_code != 200) {
					LogUtil.log("删除好友失败 code = " + response_code);
				} else {
					showToast(R.string.friend_delete_success);
					// formMe false makes the circle and rank screens refetch; DeleteFriendEvent
					// carries the id for other subscribers before this screen closes. A non-200
					// code only logs and leaves the screen open.
					EventBus.getDefault().post(new RefreshFriendsEvent(false));
					EventBus.getDefault().post(new DeleteFriendEvent(mFriend.getId()));
					finish();
				}
			}
		});
	}

	@Override
	protected void processClick(View v) {
		switch (v.getId()) {
		case R.id.remark_layout:
			editorMode(true);
			// Focus, a cursor at the end of the current text and then the soft keyboard are set up
			// in that order so typing continues after the existing remark.
			mRemarkEditor.requestFocus();
			mRemarkEditor.setCursorVisible(true);
			setCursorLocation(mRemarkEditor);
			showKeyInput();
			break;
		case R.id.cancel_action:
			// Cancel closes the editor and keyboard without sending anything; the typed text stays
			// in the editor.
			editorMode(false);
			hideInput(this, mRemarkEditor);
			break;
		case R.id.confirm_action:
			editorMode(false);
			hideInput(this, mRemarkEditor);
			// An empty or whitespace-only remark is ignored. Otherwise the trimmed text is shown
			// once the server accepts it, so a failed request leaves the saved one shown.
			if(!TextUtils.isEmpty(mRemarkEditor.getText().toString().trim())){
				doUpdateRemarkName(mRemarkEditor.getText().toString().trim());	
			}
			break;
		}
	}

	/**
	 * 更新备注名
	 */
	private void doUpdateRemarkName(final String mark) {
		showMyDialog();
		OkHttpUtils.updateFriendRemark(mark, mFriend.getId(), new Callback() {
			@Override
			public void onFailure(Request request, IOException e) {
				dismissMyDialog();
				LogUtil.log("更新备注名失败");
			}

			@Override
			public void onResponse(Response response) throws IOException {
				dismissMyDialog();
				int response_code = response.code();
				response.body().close();
				if (response_code != 200) {
					LogUtil.log("更新备注名失败 code = " + response_code);
				} else {
					showToast(R.string.set_pressure_success);
					// The callback runs off the main thread, so the label is updated on the UI
					// thread; mFriend is updated too so later reads match the server.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							mFriend.setMarkName(mark);
							mRemarkName.setText(mFriend.getMarkName());
						}
					});
					// formMe false makes the circle and rank screens refetch so they show the new
					// remark.
					EventBus.getDefault().post(new RefreshFriendsEvent(false));
				}
			}
		});
	}

	/**
	 * 设置光标位置
	 * @param editText
	 */
	public void setCursorLocation(EditText editText) {
		CharSequence text = editText.getText();
		if (text instanceof Spannable) {
			Spannable spanText = (Spannable) text;
			// Editable text is Spannable, so the selection moves to the end; for the text "Tom"
			// the cursor lands at index 3.
			Selection.setSelection(spanText, text.length());
		}
	}

	/**
	 * 显示键盘
	 */
	public void showKeyInput() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// toggleSoftInput toggles the keyboard rather than forcing it open, so it shows the
		// keyboard when it is hidden.
		imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	}

	/**
	 * 隐藏键盘
	 * @param activityContext
	 * @param view
	 */
	private void hideInput(Context activityContext, View view) {
		InputMethodManager imm = (InputMethodManager) activityContext
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Hiding uses the editor's window token and runs only while the input method manager
		// reports itself active.
		if (imm.isActive()) {
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}
	
}
