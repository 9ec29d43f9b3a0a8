/*
 * Lets the user send feedback with a contact value and shows earlier feedback that has already
 * been answered. initData loads the stored feedback, keeps only entries with a note, and binds
 * them to the list through FeedBackAdapter. The title bar's right text starts postFeedback, which
 * validates both fields, opens a progress dialog and posts through OkHttpUtils. mOptionHandler
 * then closes the dialog and either shows the server's error or clears the form and finishes. The
 * feedback field is limited to 500 characters by MyTextWatcher.
 */
package com.lanriren.hero.ui.activity;

import android.content.Context;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.lanriren.hero.R;
import com.lanriren.hero.common.AppConfig;
import com.lanriren.hero.db.bean.FeedBackBean;
import com.lanriren.hero.http.OkHttpUtils;
import com.lanriren.hero.ui.activity.base.HomeBaseActivity;
import com.lanriren.hero.ui.view.TitleBar;
import com.lanriren.hero.utils.NetworkUtil;
import com.lanriren.hero.utils.StringUtils;
import com.lanriren.hero.utils.baseAdapter.CommonAdapter;
import com.lanriren.hero.utils.baseAdapter.ViewHolder;
import com.socks.library.KLog;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class OptionActivity extends HomeBaseActivity {

    private EditText               mOptionContact;
    private EditText               mOption;
    private ListView               mListView;
    /**
     * Answered feedback shown in the list; filled by initData.
     */
    private List<FeedBackBean>     books           = null;
    /**
     * Receives the result of the post started in postFeedback, and dismisses the dialog opened
     * there on both failure and response.
     */
    com.squareup.okhttp.Callback mOptionHandler   = new com.squareup.okhttp.Callback() {

        @Override
        public void onFailure(Request request, IOException e) {
            final String failure = e.toString();
            // The failure text is copied to a final local so that the Runnable can show it on the
            // UI thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showToast(failure);
                }
            });
            dismissMyDialog();
        }

        @Override
        public void onResponse(Response response) throws IOException {
            dismissMyDialog();
            final int response_code = response.code();
            // The body is read once, here, and used by both branches.
            final String body = response.body().string();

            // A non-200 reply is expected to carry a JSON body whose message field is shown; a
            // body that is not JSON is only printed.
            if (response_code != 200) {
                try {
                    JSONObject json = new JSONObject(body);
                    showToast(json.optString("message"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                KLog.json(""+body);
                // On success, the form is cleared and the screen closed on the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showToast(R.string.handle_feedback);
                        mOption.setText("");
                        mOptionContact.setText("");
                        finish();
                    }
                });
            }
        }

    };

    @Override
    public void initUI() {
        mPageName = getClass().getSimpleName();
        setContentView(R.layout.activity_option);
        mOptionContact = (EditText) findViewById(R.id.feed_phone);
        mOption = (EditText) findViewById(R.id.feed_content);
        mListView = (ListView) findViewById(R.id.feed_back_list);
        
        
        // On focus the hint is moved into the view's tag, and on blur it is restored from there,
        // so the hint disappears while typing; the blur branch reads the tag written by an earlier
        // focus.
        mOptionContact.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                EditText editor = (EditText) v;
                if(!hasFocus){
                    editor.setHint(editor.getTag().toString());
                }else {
                    String hint = editor.getHint().toString();
                    editor.setTag(hint);
                    editor.setHint("");
                }
            }
        });
        mOption.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                EditText editor = (EditText) v;
                if(!hasFocus){
                    editor.setHint(editor.getTag().toString());
                }else {
                    String hint = editor.getHint().toString();
                    editor.setTag(hint);
                    editor.setHint("");
                }
            }
        });
        
        
        
        // Only the feedback body has a length limit; the contact field is not limited.
        mOption.addTextChangedListener(new MyTextWatcher(mOption, this));
    }

    /**
     * Caps the editor at 500 characters by cutting off the overflow and keeping the cursor within
     * the shortened text.
     */
    private static class MyTextWatcher implements TextWatcher{

        private final Context mContext;
        private final EditText mEditor;

        public MyTextWatcher(EditText editor, Context context) {
            mEditor = editor;
            mContext = context;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            Editable editable = mEditor.getText();
            int len = editable.length();
            // Example: pasting until the text is 520 characters long, with the cursor at 520, cuts
            // it to the first 500 and moves the cursor to 500. The setText call fires this method
            // again, but the length is then 500, so nothing more is cut.
            if(len > 500){
                Toast.makeText(mContext,
                        R.string.input_max_length_toast,
                        Toast.LENGTH_SHORT).show();
                int selEndIndex = Selection.getSelectionEnd(editable);
                String str = editable.toString();
                //截取新字符串
                String newStr = str.substring(0, 500);
                mEditor.setText(newStr);
                editable = mEditor.getText();

                //新字符串的长度
                int newLen = editable.length();
                //旧光标位置超过字符串长度
                if(selEndIndex > newLen)
                {
                    selEndIndex = editable.length();
                }
                //设置新光标所在的位置
                Selection.setSelection(editable, selEndIndex);

            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }

    }

    @Override
    public void initData() {
        // Rows arrive newest first by time.
        books =  FeedBackBean.findWithQuery(FeedBackBean.class, "select * from Feed_Back_Bean ORDER BY time DESC");
        List<FeedBackBean> temp = new ArrayList<>();
        // Entries with an empty note are collected first and removed after the loop, so the list
        // is not changed while it is being iterated.
        for (FeedBackBean feedBackBean : books) {
            if(TextUtils.isEmpty(feedBackBean.note)){
                temp.add(feedBackBean);
            }
        }
        books.removeAll(temp);
        // When no answered entry remains, one example question and answer built from string
        // resources is shown, so the list is never empty.
        if(books.size() == 0){
            FeedBackBean feedBackBean = new FeedBackBean(System.currentTimeMillis(), "",
                    getResources().getString(R.string.example_q), getResources().getString(R.string.example_a));
            books.add(feedBackBean);
        }
        mListView.setAdapter(new FeedBackAdapter(this,books,R.layout.item_feed_back));
        // Opening this screen clears the has-feedback flag in AppConfig.
        AppConfig.setHasFeedback(false);
    }

    @Override
    public void initListener() {
        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setOnTitleBarClickListener(new TitleBar.SimpleTitleBarClickListener() {
            @Override
            public void onLeftImageClick() {
                finish();
            }

            @Override
            public void onRightTextClick() {
                // Without a network connection, submission is blocked before any field is
                // validated.
                if (NetworkUtil.isNetworkConnected(OptionActivity.this)) {
                    postFeedback(mOption.getText().toString(), mOptionContact.getText().toString());
                } else {
                    showToast(R.string.network_not_connected);
                }
            }

        });
    }

    @Override
    protected void processClick(View v) {
    }

    class FeedBackAdapter extends CommonAdapter<FeedBackBean> {

        public FeedBackAdapter(Context context, List<FeedBackBean> datas, int layoutId) {
            super(context, datas, layoutId);
        }

        @Override
        public void convert(ViewHolder holder, FeedBackBean bean) {
            // The stored time is in milliseconds since the epoch and is shown in local time as
            // year/month/day hour:minute.
            DateFormat format1 = new SimpleDateFormat("yyyy/MM/dd HH:mm");
            String time = format1.format(new Date(bean.time));
            String qustion = bean.content;
            String answer = bean.note;
            holder.setText(R.id.time, time);
            // Question and answer get localized label prefixes and have surrounding whitespace
            // trimmed.
            holder.setText(R.id.qustion, getString(R.string.feed_back_qus)+qustion.trim());
            holder.setText(R.id.answer, getString(R.string.feed_back_ans)+answer.trim());

        }

    }

    /**
     * Checks run in this order: contact present, content present, contact is a mobile number or an
     * email, content at least 10 characters; only the first failing check is reported. Example: a
     * valid email with the content "too short" (9 characters) passes the first three checks and
     * gets content_is_short.
     */
    public void postFeedback(String content, String contact) {
        if ("".equals(contact)) {
            showToast(R.string.contact_info);
        } else if ("".equals(content)) {
            showToast(R.string.enter_your_suggestion);
        } else if (!StringUtils.isMobileNum(contact) && !StringUtils.isEmail(contact)) {
            showToast(R.string.right_contact);
        }else if (content.length() >= 10) {
            // The dialog is dismissed by mOptionHandler when the request fails or a response
            // arrives.
            showMyDialog();
            OkHttpUtils.sendFeedback(content, contact, mOptionHandler);
        } else {
            showToast( R.string.content_is_short);
        }
    }

}
