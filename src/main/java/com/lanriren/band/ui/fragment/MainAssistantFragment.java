/*
 * Shows a single item that opens the smart assistant's MainActivity, a different class from the
 * band's own MainActivity named in setInitListener.
 */
package com.lanriren.band.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jxr202.colorful_ui.ItemView;
import com.lanriren.band.R;
import com.lanriren.band.ui.activity.base.HomeBaseFragment;
import com.lanriren.smart_assistant.MainActivity;

public class MainAssistantFragment extends HomeBaseFragment {

    private ItemView mItemView;

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the root's layout_ attributes from XML are not applied
        // against the container.
        View view = inflater.inflate(R.layout.fragment_main_assistant, null);
        mPageName = this.getClass().getSimpleName();
        initUIView(view);
        return view;
    }

    private void initUIView(View rootView) {
        mItemView = (ItemView) rootView.findViewById(R.id.assistant);
        // The fragment itself is the click listener, and processClick switches on the assistant
        // id.
        mItemView.setOnClickListener(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void processClick(View v) {
        switch (v.getId()) {
            case R.id.assistant:
                Intent intent = new Intent(getActivity(), MainActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * Accepts the band MainActivity's screen listener but does not keep it.
     */
    public void setInitListener(com.lanriren.band.ui.activity.MainActivity.ScreenListener onScreenListener) {
    }
}
