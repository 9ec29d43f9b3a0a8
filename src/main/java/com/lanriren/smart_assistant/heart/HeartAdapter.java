package com.lanriren.smart_assistant.heart;

import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanriren.smart_assistant.R;

/**
 * The questionnaire's rows: one question each, answered with one of four choices (none,
 * occasional, usual, always) worth 0 to 3. The answers are kept by question position.
 */
public class HeartAdapter extends RecyclerView.Adapter<HeartAdapter.ViewHolder> {

    /**
     * Choice views of a row; the index of each is its value.
     */
    private static final int[] CHOICES = {R.id.none, R.id.occasional, R.id.usual, R.id.always};

    private LayoutInflater mInflater;
    private String[] mQuestions = new String[0];
    /**
     * Question position to chosen value; a question without an answer has no entry.
     */
    private SparseIntArray mArrayMap = new SparseIntArray();

    /**
     * Needed before the list is shown: it inflates the rows and gives the questions.
     */
    public void setLayoutInflater(LayoutInflater inflater) {
        mInflater = inflater;
        mQuestions = inflater.getContext().getResources().getStringArray(R.array.heart_questions);
        notifyDataSetChanged();
    }

    public SparseIntArray getArrayMap() {
        return mArrayMap;
    }

    public void reset() {
        mArrayMap.clear();
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(mInflater.inflate(R.layout.item_heart_question, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        holder.mQuestion.setText(mQuestions[position]);
        holder.select(mArrayMap.get(position, -1));
    }

    @Override
    public int getItemCount() {
        return mQuestions.length;
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView mQuestion;
        TextView[] mChoices = new TextView[CHOICES.length];

        ViewHolder(View view) {
            super(view);
            mQuestion = (TextView) view.findViewById(R.id.title);
            for (int i = 0; i < CHOICES.length; i++) {
                mChoices[i] = (TextView) view.findViewById(CHOICES[i]);
                mChoices[i].setOnClickListener(this);
            }
        }

        @Override
        public void onClick(View v) {
            for (int i = 0; i < CHOICES.length; i++) {
                if (v.getId() == CHOICES[i]) {
                    mArrayMap.put(getAdapterPosition(), i);
                    select(i);
                }
            }
        }

        /**
         * Any value outside 0..3, such as -1, deselects every choice.
         */
        void select(int value) {
            for (int i = 0; i < CHOICES.length; i++) {
                mChoices[i].setSelected(i == value);
            }
        }
    }
}
