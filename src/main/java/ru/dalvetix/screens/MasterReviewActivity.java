package ru.dalvetix.screens;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import ru.dalvetix.client.R;

/**
 * Reviews screen. Its EmptyStateAdapter is the "no reviews yet" row that review lists put above
 * their reviews.
 */
public class MasterReviewActivity extends BaseOfflineActivity {

    /** One "no reviews yet" row while visible, none otherwise. */
    public static final class EmptyStateAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        public boolean visible;

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_review_empty, parent, false);
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        }

        @Override
        public int getItemCount() {
            return visible ? 1 : 0;
        }
    }
}
