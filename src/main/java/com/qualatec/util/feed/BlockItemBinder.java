/*
 * Fills a recycled feed row from a BlockInfo and offers small toggles for parts of that row. On
 * first use, bind caches the row's child views in a FeedItemHolder and stores it as the view's
 * tag. It then sets text, images and visibility, and switches between an image layout and a
 * text-only layout depending on whether the notes value produced a visible image. The setters and
 * setSpringClickListener read that same tag, so they expect bind to have run on the view first.
 * Basic-list items can get a tap handler on the title icon that toggles completion in the
 * background.
 */
package com.qualatec.util.feed;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qualatec.R;
import com.qualatec.QualatecApplication;
import com.qualatec.activities.QualatecActivity;
import com.qualatec.models.BlockInfo;
import com.qualatec.models.block.ContentType;
import com.qualatec.util.UiUtils;

public final class BlockItemBinder {
    public static void bind(View convertView, BlockInfo item) {
        // Reuses the holder if the view was bound before; a view without a tag gets its child
        // lookups done once below and stored as the tag.
        FeedItemHolder holder = convertView.getTag() != null ? (FeedItemHolder) convertView.getTag() : null;
        if (holder == null) {
            holder = new FeedItemHolder();
            // The id is recorded only when the holder is created, so a reused holder keeps the id
            // of the first item bound into it.
            holder.id = item.getId();
            holder.textContainer = (RelativeLayout) convertView.findViewById(R.id.feed_item_text_container);
            holder.titleIcon = (TextView) convertView.findViewById(R.id.block_item_title_icon);
            holder.title = (TextView) convertView.findViewById(R.id.block_item_title);
            holder.subtitle = (TextView) convertView.findViewById(R.id.block_item_subtitle);
            holder.typeIcon = (TextView) convertView.findViewById(R.id.block_item_type_icon);
            holder.image = (ImageView) convertView.findViewById(R.id.media_box_image);
            holder.text = (TextView) convertView.findViewById(R.id.block_item_text);
            holder.username = (TextView) convertView.findViewById(R.id.block_item_username);
            holder.avatarTrim = convertView.findViewById(R.id.avatar_trim);
            holder.collabImage = (ImageView) convertView.findViewById(R.id.collab_image_item);
            holder.privacyLock = convertView.findViewById(R.id.block_item_privacy_lock);
            holder.springit = convertView.findViewById(R.id.block_item_springit);
            holder.springitLarge = convertView.findViewById(R.id.block_item_springit_large);
            holder.galleryOverlay = convertView.findViewById(R.id.gallery_item_overlay);
            holder.galleryCheck = convertView.findViewById(R.id.gallery_item_check);
            holder.galleryProgress = convertView.findViewById(R.id.gallery_item_progress);
            convertView.setTag(holder);
        } else if (!TextUtils.isEmpty(holder.id) && !TextUtils.isEmpty(item.getId())) {
            if (holder.id.equals(item.getId())) {
            }
        }
        // Hides the progress indicator on each bind, since the view may be recycled from another
        // row.
        holder.galleryProgress.setVisibility(View.GONE);
        holder.titleIcon.setText(item.getPreview());
        // length() counts the characters just set, so the icon shows only for a non-empty preview.
        holder.titleIcon.setVisibility(holder.titleIcon.length() > 0 ? View.VISIBLE : View.GONE);
        String subtitle = item.getSubtitle();
        // An empty subtitle falls back to the scope's display name in lower case, e.g. a display
        // name of "Note" gives "Untitled note"; with no scope the empty subtitle is kept.
        if (TextUtils.isEmpty(subtitle) && item.getScope() != null) {
            subtitle = "Untitled " + item.getScope().getDisplayName().toLowerCase();
        }
        holder.title.setText(subtitle);
        // The lock shows for items that are not editable, except title-only items as judged by
        // isSpringitOnly.
        holder.privacyLock.setVisibility((!item.isEditable() && !isSpringitOnly(item)) ? View.VISIBLE : View.GONE);
        // The name under the avatar comes from getUrl, falling back to getDescription when that is
        // empty; the same string is passed to the silhouette image load.
        String userName = item.getUrl();
        if (TextUtils.isEmpty(userName)) {
            userName = item.getDescription();
        }
        holder.username.setText(userName);
        UiUtils.loadRoundedSilhouette(QualatecApplication.getInstanceLegacy().getImageLoader(), holder.collabImage, userName);
        // A non-empty notes value is loaded as the row image, and the resulting visibility decides
        // the whole layout below.
        if (!TextUtils.isEmpty(item.getNotes())) {
            UiUtils.loadGalleryImage(QualatecApplication.getInstanceLegacy().getImageLoader(), holder.image, item.getNotes());
            holder.image.setVisibility(View.VISIBLE);
        } else {
            holder.image.setVisibility(View.GONE);
        }
        // Without a scope the type icon's text and visibility are not touched here.
        if (item.getScope() != null) {
            holder.typeIcon.setText(QualatecApplication.getInstanceLegacy().getTaskQueue().getTypeIconText(item.getScope()));
            holder.typeIcon.setVisibility(View.VISIBLE);
        }
        // Read back from the view rather than recomputed, so it always matches the branch just
        // taken above.
        boolean imageShown = holder.image.getVisibility() == View.VISIBLE;
        // With an image the icon is centred over an image-sized area, otherwise it sits bottom-right
        // and fills the parent height.
        holder.typeIcon.setGravity(imageShown ? Gravity.CENTER : (Gravity.BOTTOM | Gravity.RIGHT));
        // A fixed pixel height in the image case, MATCH_PARENT otherwise.
        holder.typeIcon.getLayoutParams().height = imageShown ? QualatecApplication.getInstanceLegacy().getResources().getDimensionPixelSize(R.dimen.block_feed_image_size) : ViewGroup.LayoutParams.MATCH_PARENT;
        holder.subtitle.setText(item.getOwner());
        holder.subtitle.setVisibility(holder.subtitle.length() > 0 ? View.VISIBLE : View.GONE);
        // Body text shows only in text-only rows; styleText fills it from the item when a scope
        // exists, otherwise it is cleared.
        holder.text.setVisibility(imageShown ? View.GONE : View.VISIBLE);
        if (!imageShown && item.getScope() != null) {
            item.styleText(holder.text);
        } else {
            holder.text.setText("");
        }
        // The text is centred under an image and left-aligned in text-only rows.
        holder.title.setGravity(imageShown ? Gravity.CENTER : Gravity.LEFT);
        holder.subtitle.setGravity(imageShown ? Gravity.CENTER : Gravity.LEFT);
        // The params object is changed in place and then set again so that the view lays itself
        // out with the new rule and height.
        RelativeLayout.LayoutParams textLayout = (RelativeLayout.LayoutParams) holder.textContainer.getLayoutParams();
        // The text sits below the image when there is one, else below the user name.
        textLayout.addRule(RelativeLayout.BELOW, imageShown ? R.id.media_box_image : R.id.block_item_username);
        // With an image the container gets a fixed height; otherwise WRAP_CONTENT lets it grow
        // with the text.
        textLayout.height = imageShown ? (int) QualatecApplication.getInstanceLegacy().getResources().getDimension(R.dimen.feed_text_container_size) : RelativeLayout.LayoutParams.WRAP_CONTENT;
        holder.textContainer.setLayoutParams(textLayout);
        // Text-only rows align the block top-left; under an image it is centred.
        holder.textContainer.setGravity(!imageShown ? (Gravity.TOP | Gravity.LEFT) : Gravity.CENTER);
        // Title-only items hide the avatar, user name and trim.
        setAvatarVisible(convertView, !isSpringitOnly(item));
        holder.springit.setVisibility(View.GONE);
        // Clears any click handler left on the recycled row and makes the row itself
        // non-clickable.
        convertView.setOnClickListener(null);
        convertView.setClickable(false);
    }

    /**
     * Shows or hides the avatar, user name and avatar trim together; without a holder from bind
     * the tag is null and the first access throws.
     */
    public static void setAvatarVisible(View convertView, boolean visible) {
        FeedItemHolder holder = (FeedItemHolder) convertView.getTag();
        holder.collabImage.setVisibility(visible ? View.VISIBLE : View.GONE);
        holder.username.setVisibility(visible ? View.VISIBLE : View.GONE);
        holder.avatarTrim.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Lets callers override the lock visibility that bind derived from the item.
     */
    public static void setPrivacyLockVisible(View convertView, boolean visible) {
        FeedItemHolder holder = (FeedItemHolder) convertView.getTag();
        holder.privacyLock.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * The large springit view is the inverse of the overlay: showing the overlay and check hides
     * it, and hiding them shows it.
     */
    public static void setGalleryOverlayVisible(View convertView, boolean visible) {
        FeedItemHolder holder = (FeedItemHolder) convertView.getTag();
        holder.springitLarge.setVisibility(visible ? View.GONE : View.VISIBLE);
        holder.galleryOverlay.setVisibility(visible ? View.VISIBLE : View.GONE);
        holder.galleryCheck.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * True for an item whose id is null or empty but whose title is set; such items are identified
     * by title alone, as in SpringClickListener.
     */
    public static boolean isSpringitOnly(BlockInfo item) {
        return TextUtils.isEmpty(item.getId()) && !TextUtils.isEmpty(item.getTitle());
    }

    /**
     * Only basic-list items get a ToggleCompleteClickListener on the title icon; for others the
     * listener is removed and the icon made non-clickable, so a recycled row does not keep an old
     * handler.
     */
    public static void setSpringClickListener(QualatecActivity activity, BlockInfo item, View convertView) {
        boolean isBasicList = ContentType.BASIC_LIST.isSameType(item.getScope());
        FeedItemHolder holder = (FeedItemHolder) convertView.getTag();
        if (isBasicList) {
            holder.titleIcon.setOnClickListener(new ToggleCompleteClickListener(item, activity, holder));
        } else {
            holder.titleIcon.setOnClickListener(null);
            holder.titleIcon.setClickable(false);
        }
    }
}
