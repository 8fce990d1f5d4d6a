/*
 * Shows the preview image of one video from the media's preview list, sized to fit the slide area
 * as PhotoMediaFragment does. YouTube items use a thumbnail address built from the video id, and
 * other items use their own URL. Tapping the image goes to MediaClickListener, which gets the
 * provider flag and the preview item.
 */
package com.qualatec.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.qualatec.DimenRes;
import com.qualatec.LayoutIds;
import com.qualatec.ViewIds;
import com.qualatec.activities.QualatecActivity;
import com.qualatec.models.PreviewItemModel;
import com.qualatec.util.ColorUtils;
import com.qualatec.util.DeviceUtils;

import java.util.Locale;

public class VideoMediaFragment extends AbstractMediaFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutIds.video_media_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ImageView image = (ImageView) view.findViewById(ViewIds.video_media_fragment_image);

        // The preview item is used below without a null check.
        PreviewItemModel preview = (PreviewItemModel) getMedia().getPreviewItems().get(getPosition());

        Display display = getActivity().getWindowManager().getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        int width = metrics.widthPixels;
        if(DeviceUtils.isTablet()) {
            width = getActivity().getResources().getDimensionPixelSize(DimenRes.spring_dialog_width_tablet);
        }

        float heightRatio = 0.5625f;
        float widthRatio = 1.4375f;
        int height = getActivity().getResources().getDimensionPixelSize(DimenRes.fpv_media_slide_height);

        // Same fit as the photo page. For example, width 1080 and height 400 gives width (int)(400
        // × 1.4375) = 575.
        if(width * heightRatio > height) {
            width = (int) (height * widthRatio);
        } else if(height * heightRatio > width) {
            height = (int) (width * widthRatio);
        }

        // TextUtils.equals returns false for a null provider, so such items use their own URL.
        boolean isYoutube = TextUtils.equals(preview.getProvider(), "youtube");

        String imageUrl = !isYoutube ?
                preview.getUrl() :
                String.format(Locale.US, "http://img.youtube.com/vi/%s/0.jpg", preview.getVideoId());

        ColorUtils.loadImageSized(((QualatecActivity) getActivity()).getImageLoader(), image,
                imageUrl, width, height);

        image.setOnClickListener(new MediaClickListener(this, isYoutube, preview));
    }
}
