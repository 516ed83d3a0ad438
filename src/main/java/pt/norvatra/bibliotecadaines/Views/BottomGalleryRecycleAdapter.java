/*
 * Shows one thumbnail per URL, loaded with Glide, with the row at selectedItem drawn in full
 * colour and every other loaded row in grayscale, all at half opacity. A tap reports the row's
 * adapter position to the OnItemSelectedListener given at construction. goToPosition moves the
 * highlight and rebinds every row. The caller's list is read directly, so its current size drives
 * getItemCount.
 */
package pt.norvatra.bibliotecadaines.Views;

import android.content.Context;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.List;

import pt.norvatra.bibliotecadaines.R;

public class BottomGalleryRecycleAdapter extends RecyclerView.Adapter<BottomGalleryRecycleAdapter.Holder> {

    private Context context;
    private List<String> urls;
    private OnItemSelectedListener mOnBottomItemSelectedListener;
    /**
     * Index of the highlighted row. It starts at 0, so the first row is shown in colour until
     * goToPosition is called.
     */
    private int selectedItem;

    public BottomGalleryRecycleAdapter(Context context, List<String> urls, OnItemSelectedListener mOnBottomItemSelectedListener) {
        this.context = context;
        this.urls = urls;
        this.mOnBottomItemSelectedListener = mOnBottomItemSelectedListener;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.bottom_gallery_row_view, viewGroup, false);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final Holder holder, int i) {
        String url = urls.get(i);
        // For a null or empty url the row gets no image load, filter or alpha change here; a
        // recycled row only drops the image it showed before. The click listener below is set.
        if (url != null && !url.isEmpty()) {
            Glide.with(context)
                    .load(url)
                    .into(holder.imageView);
            // ColorMatrix saturation 1 leaves the colours unchanged and 0 turns the image grey.
            // The filter is set on every bind, so a recycled row never keeps an earlier row's
            // highlight.
            if (i == selectedItem) saturateView(holder.imageView, 1);
            else saturateView(holder.imageView, 0);
            holder.imageView.setAlpha(0.5f);
        } else {
            Glide.with(context).clear(holder.imageView);
        }
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // getAdapterPosition is read at click time rather than using the bound index i, so
                // the reported position stays correct after the list shifts.
                mOnBottomItemSelectedListener.onItemSelected(holder.getAdapterPosition());

            }
        });
    }

    @Override
    public int getItemCount() {
        return urls.size();
    }

    private void saturateView(ImageView imageView, float amount) {
        ColorMatrix cm = new ColorMatrix();
        cm.setSaturation(amount);
        imageView.setColorFilter(new ColorMatrixColorFilter(cm));
    }

    public class Holder extends RecyclerView.ViewHolder {

        protected ImageView imageView;

        Holder(@NonNull View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.btnImage);
        }
    }

    public void goToPosition(int position) {
        this.selectedItem = position;
        // This rebinds every row, not just the old and new selection, so both highlight changes
        // are redrawn.
        notifyDataSetChanged();
    }
}
