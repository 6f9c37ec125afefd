/*
 * Turns a StoryItem into a page by round-tripping it through JSON: newInstance stores the Gson
 * text in the arguments Bundle, and onCreateView parses it back before picking a view. A video
 * item plays straight from its url in the VideoView, while an image item's bitmap is fetched on
 * the shared RestClient queue and set when it arrives; the host must be a StoryActivity.
 */
package com.telneren.insta.storysaver.fragments;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.VideoView;

import androidx.fragment.app.Fragment;

import com.android.volley.toolbox.ImageRequest;
import com.google.gson.Gson;
import com.telneren.insta.storysaver.R;
import com.telneren.insta.storysaver.StoryActivity;
import com.telneren.insta.storysaver.network.RestClient;
import com.telneren.insta.storysaver.pojo.StoryItem;

/**
 * Shows one story item: its first video version playing, else its first image candidate. The shown url becomes
 * the activity's media_url, which its download buttons use.
 */
public class ViewStoryFragment extends Fragment {
    private static final String ARG_STORY_ITEM = "storyItem";

    public static ViewStoryFragment newInstance(StoryItem storyItem) {
        ViewStoryFragment fragment = new ViewStoryFragment();
        Bundle args = new Bundle();
        // Kept as a String because a Bundle can't hold an arbitrary object, and the arguments are
        // kept when the fragment is recreated.
        args.putString(ARG_STORY_ITEM, new Gson().toJson(storyItem));
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_view_story, container, false);
        StoryItem storyItem = new Gson().fromJson(getArguments().getString(ARG_STORY_ITEM), StoryItem.class);
        ImageView imageView = view.findViewById(R.id.imageView);
        VideoView videoView = view.findViewById(R.id.videoView);
        String url;
        // A null video list marks an image item; a video item needs at least one version, since
        // index 0 is read.
        if (storyItem.getVideo_versions() != null) {
            url = storyItem.getVideo_versions().get(0).getUrl();
            imageView.setVisibility(View.GONE);
            videoView.setVideoURI(Uri.parse(url));
            videoView.start();
        } else {
            url = storyItem.getImage_versions2().getCandidates().get(0).getUrl();
            videoView.setVisibility(View.GONE);
            // Width and height limits of 0 make Volley decode the image at full size; its success
            // listener runs on the main thread, so it can touch the view.
            RestClient.getInstance(getContext()).addToRequestQueue(new ImageRequest(url, imageView::setImageBitmap,
                    0, 0, ImageView.ScaleType.FIT_CENTER, Bitmap.Config.ARGB_8888, null));
        }
        ((StoryActivity) getActivity()).media_url = url;
        return view;
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
