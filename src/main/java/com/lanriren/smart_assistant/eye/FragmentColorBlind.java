/*
 * Runs a colour-vision test as a sequence of plates: nine number plates answered by typing a
 * number, then two plates answered by picking one of four animal buttons. Clicks arrive in
 * onViewClicked. Animal buttons update the selection through select, and the next button drives
 * the state machine in next. next advances mStage, swaps the plate image and switches which input
 * controls are visible. A wrong answer ends the test at once with onColorBlindResult(true), and a
 * correct answer on the last plate reports false; the host calls reStart to put every view back on
 * the first plate.
 */
package com.lanriren.smart_assistant.eye;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.lanriren.smart_assistant.DialogActivity;
import com.lanriren.smart_assistant.R;

public class FragmentColorBlind extends Fragment {
    /**
     * Receives the outcome once: true as soon as any answer is wrong, false after the final plate
     * is answered correctly.
     */
    public interface OnFragmentInteractionListener {
        void onColorBlindResult(boolean result);
    }

    private Unbinder unbinder;

    @BindView(R.id.color_image)
    ImageView mImage;
    @BindView(R.id.input)
    EditText mInput;

    @BindView(R.id.color_blind_animal)
    TextView mAnimal;
    @BindView(R.id.animal_btn_01)
    TextView mAnimalBtn01;
    @BindView(R.id.animal_btn_02)
    TextView mAnimalBtn02;
    @BindView(R.id.animal_btn_03)
    TextView mAnimalBtn03;
    @BindView(R.id.animal_btn_04)
    TextView mAnimalBtn04;
    @BindView(R.id.animal_btn_zone)
    RelativeLayout mAnimalBtnZone;

    @BindView(R.id.next)
    TextView mNext;

    /**
     * Indexed by the same values 0 to 3 that mSelect and the last two answers use; filled in by
     * initView after binding.
     */
    private TextView[] mAnimalBtns = new TextView[4];

    private OnFragmentInteractionListener mListener;

    /**
     * Set in onAttach and cleared in onDetach, so next ignores clicks that arrive while the
     * fragment is detached.
     */
    private boolean mAttach = false;

    public static FragmentColorBlind newInstance(OnFragmentInteractionListener listener) {
        FragmentColorBlind fragment = new FragmentColorBlind();
        fragment.mListener = listener;
        return fragment;
    }

    /**
     * Index of the plate on screen, used for both mResource and mColorNumbers; it runs from 0 to
     * 10.
     */
    private int mStage = 0;
    /**
     * Index of the chosen animal button from 0 to 3, or -1 when none is chosen.
     */
    private int mSelect = -1;

    // mColorNumbers holds the expected answer for each plate in mResource;
    // the last two entries are the index of the correct animal button
    private int[] mResource = new int[] {
            R.mipmap.cb_img_01, R.mipmap.cb_img_02, R.mipmap.cb_img_03,
            R.mipmap.cb_img_04, R.mipmap.cb_img_05, R.mipmap.cb_img_06,
            R.mipmap.cb_img_07, R.mipmap.cb_img_08, R.mipmap.cb_img_09,
            R.mipmap.cb_img_10, R.mipmap.cb_img_11
    };
    private int[] mColorNumbers = new int[] { 6, 3, 36, 15, 73, 26, 29, 806, 689, 0, 2 };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_color_blind, container, false);
        // Binding must come before initView, which copies the bound buttons into mAnimalBtns.
        unbinder = ButterKnife.bind(this, view);

        initView();
        return view;
    }

    private void initView() {
        mAnimalBtns[0] = mAnimalBtn01;
        mAnimalBtns[1] = mAnimalBtn02;
        mAnimalBtns[2] = mAnimalBtn03;
        mAnimalBtns[3] = mAnimalBtn04;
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
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    private void showNoInputDialog() {
        startActivity(new Intent(getActivity(), DialogActivity.class) {{
            putExtra("title", getString(R.string.color_blind_hint));
            putExtra("image_visible", false);
        }});
    }

    private void showNoSelectDialog() {
        startActivity(new Intent(getActivity(), DialogActivity.class) {{
            putExtra("title", getString(R.string.color_blind_animal));
            putExtra("image_visible", false);
        }});
    }

    private void next() {
        // Returning here keeps next from touching resources or the listener while the fragment is
        // detached.
        if (!mAttach) return;
        // With 11 answers, every stage below length - 2 = 9 is a number plate answered by typing.
        if (mStage < mColorNumbers.length - 2) {
            // 0 ~ 8
            String input = mInput.getText().toString();
            // An empty field is treated as no answer and shows a hint, not a failure.
            if (input.equals("")) {
                showNoInputDialog();
                return;
            }

            // The check compares exact text, so at stage 0 only "6" passes, and "06" or " 6"
            // counts as a wrong answer.
            boolean isDaltonColor = !input.equals(String.valueOf(mColorNumbers[mStage]));

            if (isDaltonColor) {
                mListener.onColorBlindResult(true);
                return;
            }

            // The field is cleared so the next plate starts with no leftover input.
            mInput.setText("");

            mStage++;
            mImage.setImageResource(mResource[mStage]);

            // After the ninth correct number mStage becomes 9, so the text field is hidden and the
            // animal question and buttons are shown.
            if (mStage == mColorNumbers.length - 2) {
                mInput.setVisibility(View.GONE);
                mAnimal.setVisibility(View.VISIBLE);
                mAnimalBtnZone.setVisibility(View.VISIBLE);
            }
            return;
        } else {
            // No chosen button is treated as no answer, the same way an empty text field is on the
            // number plates.
            if (mSelect == -1) {
                showNoSelectDialog();
                return;
            }

            // Stage 9 expects index 0 (the first button), and stage 10 expects index 2 (the
            // third).
            boolean isDaltonColor = mSelect != mColorNumbers[mStage];

            if (isDaltonColor) {
                mListener.onColorBlindResult(true);
                return;
            }

            if (mStage == mColorNumbers.length - 2) {
                // Clearing the selection forces a fresh pick on the last plate, whose buttons get
                // a second set of labels, and the next button is relabelled as the result action.
                select(-1);
                mAnimalBtn01.setText(R.string.color_blind_animal_05);
                mAnimalBtn02.setText(R.string.color_blind_animal_06);
                mAnimalBtn03.setText(R.string.color_blind_animal_07);
                mAnimalBtn04.setText(R.string.color_blind_animal_08);
                mNext.setText(R.string.item_result);

                mStage++;
                mImage.setImageResource(mResource[mStage]);
            } else if (mStage == mColorNumbers.length - 1) {
                mListener.onColorBlindResult(false);
            }
        }
    }

    private void select(int i) {
        mSelect = i;
        // At most one button ends up selected: the one at index i, or none when i is -1.
        for (int j = 0; j < 4; j++) {
            if (j == i) {
                mAnimalBtns[j].setSelected(true);
            } else {
                mAnimalBtns[j].setSelected(false);
            }
        }
    }

    @OnClick({R.id.animal_btn_01, R.id.animal_btn_02, R.id.animal_btn_03, R.id.animal_btn_04, R.id.next})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.animal_btn_01:
                select(0);
                break;

            case R.id.animal_btn_02:
                select(1);
                break;

            case R.id.animal_btn_03:
                select(2);
                break;

            case R.id.animal_btn_04:
                select(3);
                break;

            case R.id.next:
                next();
                break;
        }
    }

    /**
     * Reverses everything next changes: the first set of animal labels, the original next label,
     * an empty field, the stage 0 image, the text field shown and the animal controls hidden. The
     * view must still be bound when this is called.
     */
    public void reStart() {
        select(-1);
        mAnimalBtn01.setText(R.string.color_blind_animal_01);
        mAnimalBtn02.setText(R.string.color_blind_animal_02);
        mAnimalBtn03.setText(R.string.color_blind_animal_03);
        mAnimalBtn04.setText(R.string.color_blind_animal_04);
        mNext.setText(R.string.color_blind_next);

        mInput.setText("");
        mStage = 0;
        mImage.setImageResource(mResource[mStage]);
        mInput.setVisibility(View.VISIBLE);
        mAnimal.setVisibility(View.GONE);
        mAnimalBtnZone.setVisibility(View.GONE);
    }
}
