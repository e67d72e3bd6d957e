/*
 * Builds a RecyclerView grid from the stickers of the category passed in the "category" argument,
 * using StickerRepository.loadCategory for the asset paths. Each cell loads its image with Glide
 * from the asset URL. A tap calls MainEditorActivity.addStickerFromAsset with the path and its
 * file name, so the fragment must be hosted by that activity.
 */
package com.raltetec.boysphotoeditor.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.raltetec.boysphotoeditor.MainEditorActivity;
import com.raltetec.boysphotoeditor.R;
import com.raltetec.boysphotoeditor.data.StickerRepository;

import java.util.ArrayList;

/**
 * Shows the stickers of the category in its "category" argument in a grid. A chosen sticker is
 * added to the photo.
 */
public class CategoryFragment extends Fragment
{
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle)
    {
        // The argument is read as a Serializable and cast to String; a fragment created without
        // arguments throws NullPointerException here.
        String category = (String) getArguments().getSerializable("category");
        // The layout's root must itself be the RecyclerView, because it is cast and returned
        // directly.
        RecyclerView grid = (RecyclerView) inflater.inflate(R.layout.categoryfragment, container, false);
        grid.setAdapter(new StickerGridAdapter(StickerRepository.loadCategory(getContext(), category)));
        return grid;
    }

    private class StickerGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
    {
        private final ArrayList<String> paths;

        private StickerGridAdapter(ArrayList<String> paths)
        {
            this.paths = paths;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i)
        {
            // An anonymous ViewHolder is enough, because binding finds the ImageView again on each
            // bind.
            return new RecyclerView.ViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.displayview, viewGroup, false)) {};
        }

        @Override
        public int getItemCount()
        {
            return paths.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i)
        {
            String path = paths.get(i);
            ImageView image = viewHolder.itemView.findViewById(R.id.img_display);
            // Glide is tied to the fragment, so its requests follow the fragment's lifecycle.
            Glide.with(CategoryFragment.this).load("file:///android_asset/" + path).into(image);
            // The second argument is the path's last segment: "stickers/animals/a1.png" gives
            // "a1.png". The listener is replaced on each bind, so a recycled cell adds its current
            // sticker.
            image.setOnClickListener(view -> ((MainEditorActivity) getActivity()).addStickerFromAsset(path, path.substring(path.lastIndexOf('/') + 1)));
        }
    }
}
