/*
 * Turns the server's link answer into an ACTION_SEND intent and updates the share dialog's link
 * views to match. The intent's text depends on the item type: a link url, the note text as
 * markdown with an optional photo, a plain-text checklist, or the share url itself. After setting
 * the views it passes the intent to the wrapped callback. The exception is a shared item with no
 * url, where it closes the dialog instead.
 */
package com.qualatec.activities.dialogs;

import android.content.Intent;
import android.net.Uri;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.qualatec.R;
import com.qualatec.models.block.Block;
import com.qualatec.models.block.ChecklistBlock;
import com.qualatec.models.block.ContactBlock;
import com.qualatec.models.block.ContentType;
import com.qualatec.models.block.LinkBlock;
import com.qualatec.util.IoUtils;
import com.qualatec.util.StringUtils;
import com.qualatec.util.ViewAction;
import com.qualatec.util.html.HtmlToMarkdown;

import java.util.List;

final class ShareIntentCallback implements ViewAction {

    final ShareDialog shareDialog;
    final ViewAction callback;

    ShareIntentCallback(ShareDialog dialog, ViewAction action) {
        this.shareDialog = dialog;
        this.callback = action;
    }

    @Override
    public final void accept(Object obj) {
        // The url is null or empty when no link exists; RemoveLinkCallback passes "" on purpose.
        String url = (String) obj;
        String temp = null;
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TITLE, shareDialog.getDisplayTitle());
        intent.putExtra(Intent.EXTRA_SUBJECT, shareDialog.getDisplayTitle());
        // The url travels in a custom extra so that the next callback can show it in linkText.
        intent.putExtra("qualatec.intent.extra.url", url);

        // The type tests run in this order, so a type that matches more than one family takes the
        // first matching branch.
        if (shareDialog.getItemType().isSubtypeOf(ContentType.ROOT_TYPE)) {
            // Only the exact ROOT_TYPE shares a link url; its subtypes share empty text.
            if (shareDialog.getItemType() == ContentType.ROOT_TYPE) {
                if (shareDialog.item != null) {
                    // A full item of this type is cast to LinkBlock.
                    LinkBlock linkItem = (LinkBlock) shareDialog.item;
                    temp = linkItem.getLinkUrl();
                } else if (shareDialog.blockPreview != null) {
                    temp = shareDialog.blockPreview.getUrl2();
                } else {
                    temp = "";
                }
            } else {
                temp = "";
            }

            intent.putExtra(Intent.EXTRA_TEXT, temp);
        } else if (shareDialog.getItemType().isSubtypeOf(ContentType.DATE_CONTEXT)) {
            String text;

            if (shareDialog.item != null) {
                text = shareDialog.item.getString("text");
            } else if (shareDialog.blockPreview != null) {
                text = shareDialog.blockPreview.getText();
            } else {
                text = "";
            }

            // If the markdown conversion throws, tags are stripped instead; if that throws too,
            // the raw text is shared.
            try {
                text = HtmlToMarkdown.htmlToMarkdown(text, false);
            } catch (Exception error) {
                Log.w("ShareDialog", "Error converting to markdown", error);
                try {
                    text = StringUtils.stripHtml(text);
                } catch (Exception error2) {
                    Log.w("ShareDialog", "Unable to share text", error2);
                }
            }

            intent.putExtra(Intent.EXTRA_TEXT, text);
            // Only a full item can carry a photo; preview shares never attach one.
            Block photo = shareDialog.item != null ? shareDialog.item.getBlock("photo") : null;

            if (photo != null) {
                // With a photo, the MIME type switches from text/plain to image/jpg and the image
                // goes in EXTRA_STREAM.
                intent.setType("image/jpg");
                String imageUrl = photo.getString("droidLocalImage");
                // The local image is preferred when its uri is available; otherwise the photo's
                // url property is used.
                if (!IoUtils.isUriAvailable(shareDialog.activity, imageUrl)) {
                    imageUrl = photo.getString("url");
                }
                // With neither a local nor a remote url, the image url is built from the photo
                // key.
                if (imageUrl == null) {
                    imageUrl = "https://user-data.storage.example/" + photo.getString("key");
                }
                intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(imageUrl));
            }
        } else if (shareDialog.getItemType().isSubtypeOf(ContentType.BASIC_CHECK_LIST)) {
            StringBuilder contentBuilder = new StringBuilder();
            String itemTitle = shareDialog.getDisplayTitle();
            List<Block> items = null;
            boolean firstItem = true;

            // For example, a checklist titled "Groceries" with milk done and eggs open yields
            // "Groceries\nx milk\n- eggs", with no trailing newline.
            if (!TextUtils.isEmpty(itemTitle)) {
                contentBuilder.append(itemTitle).append("\n");
            }

            // Checklist items come only from a full item, cast to ChecklistBlock; a preview shares
            // just the title.
            if (shareDialog.item != null) {
                items = (List<Block>) ((ChecklistBlock) shareDialog.item)
                        .getProperty("items");
            }

            if (items != null) {
                for (Block blockItem : items) {
                    if (!firstItem) {
                        contentBuilder.append("\n");
                    }
                    boolean complete = blockItem.getFlag("complete");
                    contentBuilder.append(complete ? "x " : "- ");
                    itemTitle = blockItem.getString("name");
                    contentBuilder.append(itemTitle);
                    firstItem = false;
                }
            }

            intent.putExtra(Intent.EXTRA_TEXT, contentBuilder.toString());
        } else {
            // All other types share the url as their text.
            intent.putExtra(Intent.EXTRA_TEXT, url);
            if (shareDialog.getItemType().isSubtypeOf(ContentType.ACTIVITY_BASE)) {
                Block contactItem = null;

                if (shareDialog.item != null) {
                    // A full item of an ACTIVITY_BASE type is cast to ContactBlock to read its
                    // phone block.
                    contactItem = ((ContactBlock) shareDialog.item).getPhone();
                }

                if (contactItem != null && !TextUtils.isEmpty(contactItem.getString("number"))) {
                    // The number is formatted with PhoneNumberUtils.formatNumber before it is
                    // added.
                    intent.putExtra(Intent.EXTRA_PHONE_NUMBER,
                            PhoneNumberUtils.formatNumber(contactItem.getString("number")));
                }
            }
        }

        shareDialog.linkProgress.setVisibility(View.GONE);
        // The privacy panel shows only while the item is not shared.
        shareDialog.privacyContainer.setVisibility(!shareDialog.isShared() ? View.VISIBLE : View.GONE);

        if (TextUtils.isEmpty(url)) {
            if (shareDialog.isShared()) {
                //  if i have no url accessible and the item is pinned then display an error message
                Toast.makeText(shareDialog.activity, R.string.error_unable_to_share, Toast.LENGTH_SHORT).show();
                shareDialog.shareDialog.dismiss();
                return;
            } else {
                // Without a url on an unshared item, only the create-link button offers a way
                // forward.
                shareDialog.linkCreateButton.setVisibility(View.VISIBLE);
                shareDialog.linkChangeButton.setVisibility(View.GONE);
                shareDialog.linkText.setVisibility(View.GONE);
                shareDialog.targetsList.setVisibility(View.GONE);
                shareDialog.targetsText.setVisibility(View.GONE);
                shareDialog.targetsContainer.setVisibility(View.GONE);
            }
        } else {
            shareDialog.linkCreateButton.setVisibility(View.GONE);
            // The change-link button shows only to a user who can create links, and only on an
            // unshared item.
            shareDialog.linkChangeButton.setVisibility(
                    shareDialog.canCreateLink() && !shareDialog.isShared() ? View.VISIBLE : View.GONE);
            shareDialog.linkText.setVisibility(View.VISIBLE);
            shareDialog.targetsList.setVisibility(View.VISIBLE);
            shareDialog.targetsText.setVisibility(View.VISIBLE);
            shareDialog.targetsContainer.setVisibility(View.VISIBLE);
        }

        // Reached in every case except the shared-without-url error above.
        callback.accept(intent);
    }


}
