/*
 * Shows past feedback replies and lets the user send new feedback with a contact. initData loads
 * stored entries, keeps those with an answer, and falls back to one example entry. The title bar's
 * right text triggers postFeedback, which validates input, shows a dialog and sends the request.
 * mOptionHandler closes the dialog and, on HTTP 200, clears both fields and finishes. Both fields
 * hide their hint while focused, and the content field is capped at 500 characters.
 */
package com.lanriren.band.ui.activity;

import android.content.Context;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.lanriren.band.R;
import com.lanriren.band.common.AppConfig;
import com.lanriren.band.db.bean.FeedBackBean;
import com.lanriren.band.http.OkHttpUtils;
import com.lanriren.band.ui.activity.base.HomeBaseActivity;
import com.lanriren.band.ui.view.TitleBar;
import com.lanriren.band.utils.NetworkUtil;
import com.lanriren.band.utils.StringUtils;
import com.lanriren.band.utils.baseAdapter.CommonAdapter;
import com.lanriren.band.utils.baseAdapter.ViewHolder;
import com.socks.library.KLog;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class OptionActivity extends HomeBaseActivity {

    //ListView数据
    private List<FeedBackBean> mFeedbacks = null;

    private EditText mOptionContact;
    private EditText mOption;
    private ListView mListView;

    @Override
    public void initUI() {
        mPageName = this.getClass().getSimpleName();
        setContentView(R.layout.activity_option);
        //意见反反馈联系方式
        mOptionContact = (EditText) findViewById(R.id.feed_phone);
        //意见反馈
        mOption = (EditText) findViewById(R.id.feed_content);
        mListView = (ListView) findViewById(R.id.feed_back_list);
        // On focus the hint is moved into the view's tag and cleared, and on blur it is put back
        // from the tag. Restoring depends on the tag having been set by an earlier focus gain.
        mOptionContact.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                EditText editTextView = (EditText) view;
                if (!hasFocus) {
                    editTextView.setHint(editTextView.getTag().toString());
                } else {
                    editTextView.setTag(editTextView.getHint().toString());
                    editTextView.setHint("");
                }
            }
        });
        mOption.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                EditText editTextView = (EditText) v;
                if (!hasFocus) {
                    editTextView.setHint(editTextView.getTag().toString());
                } else {
                    editTextView.setTag(editTextView.getHint().toString());
                    editTextView.setHint("");
                }
            }
        });
        // Only the content field gets a length cap; the contact field has none.
        mOption.addTextChangedListener(new MyTextWatcher(mOption, this));
    }

    /**
     * Keeps the editor at 500 characters or fewer by cutting off the excess as soon as a change
     * pushes it past that limit.
     */
    private static class MyTextWatcher implements TextWatcher {

        private final EditText mEditor;
        private final Context mContext;

        public MyTextWatcher(EditText editor, Context context) {
            mEditor = editor;
            mContext = context;
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int before, int count) {
            Editable etBodyEditable = mEditor.getText();
            // Example: a paste that brings the text to 520 characters, with the cursor at 520, is
            // cut to the first 500 and the cursor is placed at 500.
            if (etBodyEditable.length() > 500) {
                Toast.makeText(mContext, R.string.input_max_length_toast, Toast.LENGTH_SHORT).show();
                int selection = Selection.getSelectionEnd(etBodyEditable);
                //利用截取truncated===将即多余字符去除
                String truncated = etBodyEditable.toString().substring(0, 500);
                // setText calls onTextChanged again, but the length is now 500, so this branch is
                // skipped and no loop occurs.
                mEditor.setText(truncated);
                Editable truncatedEditable = mEditor.getText();
                // The old cursor position is clamped to the new length, because it can lie beyond
                // the cut text.
                Selection.setSelection(truncatedEditable, (selection > truncatedEditable.length() ? truncatedEditable.length() : selection));
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    }

    @Override
    public void initData() {
        // 加载历史反馈的数据
        mFeedbacks = FeedBackBean.findWithQuery(FeedBackBean.class, "select * from Feed_Back_Bean ORDER BY time DESC");
        List<FeedBackBean> delList = new ArrayList<>();
        // Entries with an empty note are dropped, since the note is what the row shows as the
        // answer.
        for (FeedBackBean fb : mFeedbacks) {
            if (TextUtils.isEmpty(fb.note)) {
                delList.add(fb);
            }
        }
        mFeedbacks.removeAll(delList);
        // When nothing is left, a single example entry is built from string resources, with an
        // empty note field and the sample question and answer, so the list is never empty.
        if (mFeedbacks.size() == 0) {
            FeedBackBean example = new FeedBackBean(System.currentTimeMillis(), "",
                    getResources().getString(R.string.example_q), getResources().getString(R.string.example_a));
            mFeedbacks.add(example);
        }
        mListView.setAdapter(new FeedBackAdapter(this, mFeedbacks, R.layout.item_feed_back));
        //清除新反馈
        AppConfig.setHasFeedback(false);
    }

    @Override
    public void initListener() {
        ((TitleBar) findViewById(R.id.title_bar)).
                setOnTitleBarClickListener(new TitleBar.SimpleTitleBarClickListener() {
                    @Override
                    public void onLeftImageClick() {
                        finish();

                    }

                    @Override
                    public void onRightTextClick() {
                        // The network check comes before input validation, so no validation toasts
                        // appear while offline.
                        if (NetworkUtil.isNetworkConnected(OptionActivity.this)) {
                            postFeedback(mOption.getText().toString(), mOptionContact.getText().toString());
                        } else {
                            showToast(R.string.net_timeout_toast);
                        }
                    }
                });

    }

    @Override
    protected void processClick(View v) {

    }

    /***
     * 意见反馈接口请求
     */

    com.squareup.okhttp.Callback mOptionHandler = new com.squareup.okhttp.Callback() {

        @Override
        public void onFailure(Request request, IOException e) {
            showToast(R.string.net_timeout_toast);
            dismissMyDialog();
        }

        @Override
        public void onResponse(Response response) throws IOException {
            // The dialog is closed before the status code is checked, so every response closes it.
            dismissMyDialog();
            final int code = response.code();
            // The body can be read only once, so it is kept for both branches.
            String result = response.body().string();
            // On a non-200 code, the body is parsed as JSON and its "message" is shown. If parsing
            // fails, the error is only printed and no toast appears.
            if (code != 200) {  //服务异常
                try {
                    JSONObject serviceResult = new JSONObject(result);
                    showToast(serviceResult.optString("message"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {

                KLog.json("" + result);


                // The success path clears both fields and finishes through runOnUiThread, so these
                // view changes run on the UI thread.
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


    /**
     * The checks run in order: contact present, content present, contact is a mobile number or
     * email, content at least 10 characters. Only the first failing check's toast is shown, and
     * the request goes out only if all pass.
     */
    public void postFeedback(String content, String contact) {
        //验证输入
        if (!"".equals(contact)) {
            if (!"".equals(content)) {
                if (StringUtils.isMobileNum(contact) || StringUtils.isEmail(contact)) {
                    // Example: nine characters of content are rejected with content_is_short, and
                    // ten are sent.
                    if (content.length() >= 10) {
                        showMyDialog();
                        OkHttpUtils.sendFeedback(content,contact,mOptionHandler);
                    } else {
                        showToast(R.string.content_is_short);
                    }

                } else {
                    showToast(R.string.right_contact);
                }
            } else {
                showToast(R.string.enter_your_suggestion);
            }

        } else {
            showToast(R.string.contact_info);
        }

    }

    class FeedBackAdapter extends CommonAdapter<FeedBackBean> {

        public FeedBackAdapter(Context context, List<FeedBackBean> mDatas, int itemLayoutId) {
            super(context, mDatas, itemLayoutId);
        }


        @Override
        public void convert(ViewHolder holder, FeedBackBean feedback) {
            // 时间转换格式
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd HH:mm");
            String time = formatter.format(new Date(feedback.time));
            String question = feedback.content;
            String answer = feedback.note;
            holder.setText(R.id.time, time);
            // The question and answer are trimmed and shown after their label strings.
            // question.trim() and answer.trim() need non-null content and note.
            holder.setText(R.id.qustion, OptionActivity.this.getString(R.string.feed_back_qus) + question.trim());
            holder.setText(R.id.answer, OptionActivity.this.getString(R.string.feed_back_ans) + answer.trim());
        }
    }

}
