/*
 * Feeds a RecyclerView one row per PlayList. Rows are inflated from item_playlist, and binding
 * puts the title in the text view while Picasso loads the image URL into the image view.
 */
package com.norbetec.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norbetec.R;
import com.norbetec.model.PlayList;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class PlayListAdapter extends RecyclerView.Adapter<PlayListAdapter.ViewHolder> {
    private Context context;
    /**
     * The owner's list is held, not copied, so rows the owner adds to it show once it notifies the
     * adapter.
     */
    private ArrayList<PlayList> playLists;

    public PlayListAdapter(Context context, ArrayList<PlayList> playLists) {
        this.context = context;
        this.playLists = playLists;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row itself; parent is still
        // passed so the row's layout params are built for it.
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_playlist, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.title.setText(playLists.get(position).getTitle());
        // Picasso loads asynchronously and drops a pending load for the same ImageView, so a
        // recycled row does not end up with an older row's image.
        Picasso.with(context).load(playLists.get(position).getImage()).into(holder.image);
    }

    @Override
    public int getItemCount() {
        return playLists.size();
    }

    /**
     * Keeps the two views found once per row, so binding does not search the row again.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        ImageView image;

        ViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.playlist_title);
            image = itemView.findViewById(R.id.playlist_image);
        }
    }
}
