/*
 * Shows up to seven profile photos in fixed image slots and sends a picked image either as a new
 * upload or as a replacement. showPhotos fills the slots in order and tags each loaded slot with
 * its full URL. uploadPhoto reads the tag of the tapped slot to choose the task. onClick records
 * the tapped slot and opens AddImageDialogFragment, and the slot's view id is kept in the saved
 * state so it can still be found after the fragment is recreated.
 */
package com.alravan.jy.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.ImageView;

import com.actionbarsherlock.app.SherlockFragment;
import com.alravan.jy.R;
import com.alravan.jy.json.User;
import com.alravan.jy.task.ImageUploadTask;
import com.alravan.util.ImageLoaderManager;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class V1FragmentPhoto extends SherlockFragment implements View.OnClickListener {
    static final String TAG = V1FragmentPhoto.class.getSimpleName();
    private ImageView photo1View;
    private ImageView photo2View;
    private ImageView photo3View;
    private ImageView photo4View;
    private ImageView photo5View;
    private ImageView photo6View;
    private ImageView photo7View;
    private ImageLoader imageLoader;
    /**
     * Slots in display order; the array is built in onCreateView, so showPhotos needs the view to
     * exist.
     */
    private ImageView[] photoViews;

    /**
     * Set by a tap; after recreation it is null, and selectedViewId, restored from the saved
     * state, picks the slot instead.
     */
    private ImageView selectedPhoto;
    private int selectedViewId;

    public V1FragmentPhoto() {
        imageLoader = ImageLoaderManager.getInstance().getImageLoader();
    }

    public final void setPhotos(User user) {
        showPhotos(user.photos);
    }

    public final void uploadPhoto(String filepath) {
        String url = null;
        if (selectedPhoto != null) {
            url = (String) selectedPhoto.getTag();
        } else {
            Object tag = null;
            switch (selectedViewId) {
            case R.id.v1Photo1View:
                tag = photo1View.getTag();
                break;
            case R.id.v1Photo2View:
                tag = photo2View.getTag();
                break;
            case R.id.v1Photo3View:
                tag = photo3View.getTag();
                break;
            case R.id.v1Photo4View:
                tag = photo4View.getTag();
                break;
            case R.id.v1Photo5View:
                tag = photo5View.getTag();
                break;
            case R.id.v1Photo6View:
                tag = photo6View.getTag();
                break;
            case R.id.v1Photo7View:
                tag = photo7View.getTag();
                break;
            }
            if (tag != null) {
                url = (String) tag;
            }
        }
        // A slot without a URL tag gets a new ImageUploadTask with PhotoUploadCallback; a tagged
        // slot gets PhotoUploadTask with the old URL followed by the new file path.
        if (TextUtils.isEmpty(url)) {
        	ImageUploadTask uploadTask = new ImageUploadTask(3, new PhotoUploadCallback(this), R.string.updateloading);
            uploadTask.execute(new String[] {filepath});
        } else {
            new PhotoUploadTask(this).execute(new String[] {url, filepath });
        }
    }

    public final void showPhotos(String... photos) {
        if (photos == null || photos.length == 0) {
            return;
        }
        List<String> photoes = new ArrayList<String>();
        // Empty entries are dropped, so later photos move up: {"a", "", "b"} puts a in the first
        // slot and b in the second.
        for (int i = 0; i < photos.length; i++) {
            if (!TextUtils.isEmpty(photos[i])) {
                photoes.add(photos[i]);
            }
        }
        // Every slot is cleared first, so slots past the new photo count show a placeholder and
        // have no tag; the first three get one drawable and the rest another.
        for (int i = 0; i < photoViews.length; i++) {
            photoViews[i].setTag(null);
            if (i == 0 || i == 1 || i == 2) {
                photoViews[i].setImageResource(R.drawable.v1_photo1);
            } else {
                photoViews[i].setImageResource(R.drawable.v1_photo2);
            }
        }
        for (int p = 0; p < photoes.size(); p++) {
            // Each path is appended to a fixed base URL. Only a URL that passes isValidUrl is
            // loaded and tagged; otherwise the slot keeps its placeholder, and a later upload to
            // it is treated as new.
            String photo = "http://files.example" + photoes.get(p);
            if (URLUtil.isValidUrl(photo)) {
                imageLoader.displayImage(photo, photoViews[p]);
                photoViews[p].setTag(photo);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        if (savedInstanceState != null) {
            selectedViewId = savedInstanceState.getInt("last_id");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_v1_photos, null);
        photo1View = (ImageView) view.findViewById(R.id.v1Photo1View);
        photo2View = (ImageView) view.findViewById(R.id.v1Photo2View);
        photo3View = (ImageView) view.findViewById(R.id.v1Photo3View);
        photo4View = (ImageView) view.findViewById(R.id.v1Photo4View);
        photo5View = (ImageView) view.findViewById(R.id.v1Photo5View);
        photo6View = (ImageView) view.findViewById(R.id.v1Photo6View);
        photo7View = (ImageView) view.findViewById(R.id.v1Photo7View);
        photo1View.setOnClickListener(this);
        photo2View.setOnClickListener(this);
        photo3View.setOnClickListener(this);
        photo4View.setOnClickListener(this);
        photo5View.setOnClickListener(this);
        photo6View.setOnClickListener(this);
        photo7View.setOnClickListener(this);

        photoViews = new ImageView[] { photo1View, photo2View, photo3View,
                photo4View, photo5View, photo6View, photo7View };
        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putInt("last_id", selectedViewId);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onClick(View v) {
        boolean b = v == photo1View || v == photo2View || v == photo3View
                || v == photo4View || v == photo5View || v == photo6View
                || v == photo7View;
        if (b) {
            selectedPhoto = (ImageView) v;
            // The id is stored beside the view so onSaveInstanceState can save it and uploadPhoto
            // can find the slot after recreation.
            selectedViewId = v.getId();
            AddImageDialogFragment dialog = new AddImageDialogFragment(false, 0);
            FragmentTransaction transaction = getFragmentManager()
                    .beginTransaction();
            transaction.add(dialog, AddImageDialogFragment.getFragmentName())
                    .commit();
        }
    }
}
