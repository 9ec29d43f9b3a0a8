package com.lanriren.smart_assistant.heart;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.lanriren.smart_assistant.DialogActivity;
import com.lanriren.smart_assistant.R;

/**
 * Questionnaire page: collects answers in a HeartAdapter and reports their summed score to the
 * listener.
 */
public class FragmentHeart extends Fragment {
    private static final String TAG = "Jxr35";

    private boolean mAttach = false;
    private HeartAdapter mAdapter;
    private Unbinder unbinder;
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.next)
    TextView mNext;
    private OnFragmentInteractionListener mListener;

    /**
     * The listener lives in a field rather than the arguments, so only instances made through this
     * factory have one.
     */
    public static FragmentHeart newInstance(OnFragmentInteractionListener listener) {
        FragmentHeart fragment = new FragmentHeart();
        fragment.mListener = listener;
        return fragment;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_heart, container, false);
        unbinder = ButterKnife.bind(this, view);
        initView(inflater);
        return view;
    }

    private void initView(final LayoutInflater inflater) {
        // The adapter is built only while attached, because getContext() feeds the layout manager;
        // a view created otherwise has no adapter.
        if (mAttach) {
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
            linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            mRecyclerView.setLayoutManager(linearLayoutManager);
            mAdapter = new HeartAdapter() {
                {
                    setLayoutInflater(inflater);
                }
            };
            mRecyclerView.setAdapter(mAdapter);
            // Holds up to 16 off-screen rows so scrolling back to them does not rebind them.
            mRecyclerView.setItemViewCacheSize(16);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mAttach = true;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mAttach = false;
        // Detaching clears the answers, so returning to this page starts the questionnaire fresh.
        if (mAdapter != null) mAdapter.reset();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    private void showNoCompleteDialog() {
        final String title = getString(R.string.heart_no_complete);
        startActivity(new Intent(getActivity(), DialogActivity.class) {
            {
                putExtra("title", title);
                putExtra("image_visible", false);
            }
        });
    }

    private void next() {
        SparseIntArray arrayMap = mAdapter.getArrayMap();
        int size = arrayMap.size();
        Log.i(TAG, "next.. size: " + size);
        // Fewer than 15 recorded answers counts as incomplete: the dialog is shown and no score is
        // reported.
        if (size < 15) {
            showNoCompleteDialog();
        } else {
            int score = 0;
            // The score is the plain sum of the stored answer values; e.g. 15 answers worth 1 each
            // give 15.
            for (int i = 0; i < size; i++) {
                score += arrayMap.valueAt(i);
            }
            mListener.onHeartResult(score);
        }
    }
    public void reStart(){
        // Needs the adapter, so the view must have been created at least once while attached.
        mAdapter.reset();
    }
    @OnClick(R.id.next)
    public void onViewClicked() {
        next();
    }

    public interface OnFragmentInteractionListener {
        void onHeartResult(int score);
    }
}
