/*
 * Builds one pager page from its arguments: asset path, title, caption, and whether the caption
 * panel starts visible. The photo comes from ImageCache. When it isn't cached yet, an
 * ImageLoadTask decodes it and fills the ImageView later, but only if the view's tag still equals
 * the path. Caption visibility is held in captionVisible, saved across recreation and applied to
 * captionPanel once the view exists. This lets setCaptionVisible be called before or after the
 * view is created.
 */
package com.mivorio.dev626560.app807641;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * One page of a detail screen: the photo, with its title and caption over it. A long press on the
 * photo opens the screen's context menu.
 */
public class PhotoViewerFragment extends Fragment {

    private static final String PATH = "path";
    private static final String TITLE = "title";
    private static final String CAPTION = "caption";
    private static final String CAPTION_VISIBLE = "captionVisible";

    /**
     * Set only by newInstance, so it is null after the system recreates the fragment; onCreate
     * then falls back to the singleton.
     */
    private ImageCache cache;
    private boolean captionVisible;
    private View captionPanel;

    public static PhotoViewerFragment newInstance(String path, String title, String caption,
                                                  boolean captionVisible, ImageCache cache) {
        Bundle args = new Bundle();
        args.putString(PATH, path);
        args.putString(TITLE, title);
        args.putString(CAPTION, caption);
        args.putBoolean(CAPTION_VISIBLE, captionVisible);
        PhotoViewerFragment fragment = new PhotoViewerFragment();
        fragment.setArguments(args);
        fragment.cache = cache;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved state wins over the arguments, so a caption toggle made after creation survives
        // recreation; the arguments give only the initial value.
        Bundle state = savedInstanceState != null ? savedInstanceState : getArguments();
        captionVisible = state.getBoolean(CAPTION_VISIBLE);
        if (cache == null) {
            cache = ImageCache.getInstance(getActivity());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.photo_viewer, container, false);
        String path = getArguments().getString(PATH);
        ImageView photo = view.findViewById(R.id.photo);
        // Must be set before loadDrawable, because ImageLoadTask shows the photo only while this
        // tag equals the path.
        photo.setTag(path);
        // A null result means a decode was started, and the task will set the drawable itself.
        photo.setImageDrawable(cache.loadDrawable(path, new ImageLoadTask(photo, path)));
        getActivity().registerForContextMenu(photo);
        ((TextView) view.findViewById(R.id.title)).setText(getArguments().getString(TITLE));
        ((TextView) view.findViewById(R.id.caption)).setText(getArguments().getString(CAPTION));
        captionPanel = view.findViewById(R.id.captionPanel);
        captionPanel.setVisibility(captionVisible ? View.VISIBLE : View.GONE);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared so that setCaptionVisible, called while the page has no view, only records the
        // state.
        captionPanel = null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(CAPTION_VISIBLE, captionVisible);
    }

    /**
     * Shows or hides the title and caption, fading them when animate is set. Before the view
     * exists the state is kept for it.
     */
    public void setCaptionVisible(boolean visible, boolean animate) {
        captionVisible = visible;
        // Returns early when there is no view, or when the panel already matches, so a repeated
        // call does not replay the fade.
        if (captionPanel == null || (captionPanel.getVisibility() == View.VISIBLE) == visible) {
            return;
        }
        if (animate) {
            captionPanel.startAnimation(AnimationUtils.loadAnimation(getActivity(),
                    visible ? android.R.anim.fade_in : android.R.anim.fade_out));
        }
        captionPanel.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
