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
     * The listener lives in a field rather than the arguments; onAttach sets it again from the
     * activity it attaches to. The instance is retained, so a recreation keeps the answers.
     */
    public static FragmentHeart newInstance(OnFragmentInteractionListener listener) {
        FragmentHeart fragment = new FragmentHeart();
        fragment.mListener = listener;
        fragment.setRetainInstance(true);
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
        // a view created otherwise has no adapter. A new view reuses the adapter and its answers.
        if (mAttach) {
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
            linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            mRecyclerView.setLayoutManager(linearLayoutManager);
            if (mAdapter == null) mAdapter = new HeartAdapter();
            mAdapter.setLayoutInflater(inflater);
            mRecyclerView.setAdapter(mAdapter);
            // Holds up to 16 off-screen rows so scrolling back to them does not rebind them.
            mRecyclerView.setItemViewCacheSize(16);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mAttach = true;
        if (context instanceof OnFragmentInteractionListener) mListener = (OnFragmentInteractionListener) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mAttach = false;
        // Detaching on removal clears the answers, so returning to this page starts the
        // questionnaire fresh; a recreation keeps them.
        if (mAdapter != null && isRemoving()) mAdapter.reset();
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
        // A page whose view was never created has no answers to clear.
        if (mAdapter != null) mAdapter.reset();
    }
    @OnClick(R.id.next)
    public void onViewClicked() {
        next();
    }

    public interface OnFragmentInteractionListener {
        void onHeartResult(int score);
    }
}
