package com.mivorio.dev660614.app749472;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * One page of the photo viewer: the photo, its title and its caption.
 */
public class PhotoViewerFragment extends Fragment {
    private static final String PATH = "path";
    private static final String TITLE = "title";
    private static final String CAPTION = "caption";
    private static final String CAPTIONS_VISIBLE = "captionsVisible";

    /**
     * Not parcelable, so a page that Android restores makes its own.
     */
    private BitmapLoader loader;
    private View captions;

    public static PhotoViewerFragment newInstance(String path, String title, String caption,
            boolean captionsVisible, BitmapLoader loader) {
        PhotoViewerFragment fragment = new PhotoViewerFragment();
        Bundle args = new Bundle();
        args.putString(PATH, path);
        args.putString(TITLE, title);
        args.putString(CAPTION, caption);
        args.putBoolean(CAPTIONS_VISIBLE, captionsVisible);
        fragment.setArguments(args);
        fragment.loader = loader;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        View view = inflater.inflate(R.layout.photo_page, container, false);
        final ImageView photo = view.findViewById(R.id.photo);
        ((TextView) view.findViewById(R.id.photo_title)).setText(args.getString(TITLE));
        ((TextView) view.findViewById(R.id.photo_caption)).setText(args.getString(CAPTION));
        captions = view.findViewById(R.id.photo_captions);
        setCaptionsVisible(args.getBoolean(CAPTIONS_VISIBLE), false);
        // The activity's context menu sets the photo as wallpaper or shares it.
        registerForContextMenu(photo);

        if (loader == null) {
            loader = BitmapLoader.create(getActivity());
        }
        BitmapDrawable drawable = loader.loadBitmap(args.getString(PATH), new BitmapLoader.LoadCallback() {
            @Override
            public void onBitmapLoaded(BitmapDrawable drawable) {
                photo.setImageDrawable(drawable);
            }
        });
        if (drawable != null) {
            photo.setImageDrawable(drawable);
        }
        return view;
    }

    public void setCaptionsVisible(boolean visible, boolean animate) {
        // Kept in the arguments, so a page whose view is made or restored later follows too.
        getArguments().putBoolean(CAPTIONS_VISIBLE, visible);
        if (captions != null) {
            // INVISIBLE rather than GONE, so ViewAnimationRunner still fades a hidden view out.
            captions.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
            if (animate) {
                Animation fade = visible ? new AlphaAnimation(0f, 1f) : new AlphaAnimation(1f, 0f);
                fade.setDuration(300);
                captions.post(new ViewAnimationRunner(captions, fade));
            }
        }
    }
}
