/*
 * Plain RecyclerView holder base; EventAdapter casts every holder to it before binding.
 */
package app.dashboard;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class BaseViewHolder extends RecyclerView.ViewHolder {
    public BaseViewHolder(View itemView) {
        super(itemView);
    }
}
