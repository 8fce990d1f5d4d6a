/*
 * Shows one photo from the media's preview list at this fragment's position, loaded at a size
 * fitted to the slide area. A type icon above it reflects the item's media type, and tapping the
 * preview goes to PreviewClickListener.
 */
package com.qualatec.fragments;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.qualatec.DimenRes;
import com.qualatec.LayoutIds;
import com.qualatec.QualatecApplication;
import com.qualatec.ViewIds;
import com.qualatec.activities.QualatecActivity;
import com.qualatec.graphics.ImageUtils;
import com.qualatec.models.PreviewItemModel;
import com.qualatec.util.ColorUtils;
import com.qualatec.util.DeviceUtils;

public class PhotoMediaFragment extends AbstractMediaFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutIds.photo_media_fragment, container, false);
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        final ImageView preview = (ImageView) view.findViewById(ViewIds.photo_media_fragment_image_preview);
        TextView typeIcon = (TextView) view.findViewById(ViewIds.photo_media_fragment_type_icon);

        PreviewItemModel item = (PreviewItemModel) getMedia().getPreviewItems().get(getPosition());
        ImageUtils imageUtils = QualatecApplication.getInstance().getImageUtils();

        // A null item gets a blank type icon and, further down, no image load; the click listener
        // is attached either way.
        if (item != null) {
            typeIcon.setText(imageUtils.getTypeIcon(item.getMediaType()));
        } else {
            typeIcon.setText("");
        }

        // Removes any click handler the type icon may have from the layout.
        typeIcon.setOnClickListener(null);

        Display display = getActivity().getWindowManager().getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        int width = metrics.widthPixels;
        // On tablets the width is the fixed tablet dialog width rather than the full screen width.
        if(DeviceUtils.isTablet()) {
            width = getActivity().getResources().getDimensionPixelSize(DimenRes.spring_dialog_width_tablet);
        }

        float heightRatio = 0.5625f;
        float widthRatio = 1.4375f;
        int height = getActivity().getResources().getDimensionPixelSize(DimenRes.fpv_media_slide_height);

        // Fits the image to the slide. For example, width 1080 and height 400: 1080 × 0.5625 =
        // 607.5 > 400, so width becomes (int)(400 × 1.4375) = 575. For width 300 and height 600:
        // 600 × 0.5625 = 337.5 > 300, so height becomes (int)(300 × 1.4375) = 431.
        if(width * heightRatio > height) {
            width = (int) (height * widthRatio);
        } else if(height * heightRatio > width) {
            height = (int) (width * widthRatio);
        }

        if (item != null) {
            ColorUtils.loadImageSized(((QualatecActivity) getActivity()).getImageLoader(), preview, item.getUrl(), width, height);
        }

        preview.setOnClickListener(new PreviewClickListener(this));
    }
}
