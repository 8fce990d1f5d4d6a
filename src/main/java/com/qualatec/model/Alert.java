/*
 * Alert block with helpers that map an alert's category to a label string, an icon and a colored
 * vertical label drawable. Its dates live in the data map under "starts", "viewed" and "expires"
 * and are also exposed through the generic Block date hooks. The static helpers read an alert's
 * fields and set images directly on an ImageView. labelForCategory(Alert, String) can produce
 * "today", "upcoming" and "overdue", which categoryLabel also styles.
 */
package com.qualatec.model;

import android.net.Uri;
import android.widget.ImageView;

import com.qualatec.R;
import com.qualatec.util.DateUtils;

import java.util.Date;
import java.util.List;

public class Alert extends Block {
    public static final Uri CONTENT_URI = Uri
            .parse("content://com.springpartners.provider.Qualatec/alerts");
    public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.qualatec.alert";
    public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.qualatec.alert";

    public Alert() {
        this(Type.Alert);
    }

    public Alert(Type type) {
        super(type);
    }

    public List<Block> getBlocks() {
        // Unchecked cast; get wraps a stored list in a ResolvingList, so uuid entries come back as
        // their blocks.
        return (List<Block>) get("blocks");
    }

    /**
     * Maps a raw category to a display label: null becomes "nullCategory" and unknown categories
     * pass through unchanged. For "tasks" the start date is shifted by one day first. A start of
     * yesterday shifts to today and gives "today", a later shifted date gives "upcoming", and an
     * earlier one gives "overdue".
     */
    public static String labelForCategory(Alert alert, String category) {
        String label = "nullCategory";
        if (category == null)
            label = "nullCategory";
        else if (category.equals("priceChange"))
            label = "price drop";
        else if (category.equals("personalReminder"))
            label = "reminder";
        else if (category.equals("tasks")) {
            Date starts = (Date) alert.get("starts");
            Date adjustedExpiration = DateUtils.addDays(starts, 1);
            if (DateUtils.isToday(adjustedExpiration))
                label = "today";
            else if (adjustedExpiration.after(new Date()))
                label = "upcoming";
            else
                label = "overdue";
        } else
            label = category;
        return label;
    }

    public static void iconForAlert(Alert alert, ImageView iv) {
        String category = (String) alert.get("category");
        // isComplete treats a missing "expired" flag as complete, so such an alert also gets the
        // gray dash icon.
        boolean expired = alert.isComplete();
        if (expired) {
            iv.setImageResource(R.drawable.ic_48_alerts_gray_dash);
        } else {
            if (category.equals("qualatec") || category.equals("news")) {
                iv.setImageResource(R.drawable.ic_48_alerts_blue_info);
            } else if (category.equals("reminder")) {
                iv.setImageResource(R.drawable.ic_48_alerts_orange_info);
            } else {
                // Any other category, "priceChange" included, gets the green dollar icon.
                iv.setImageResource(R.drawable.ic_48_alerts_green_dollar);
            }
        }
    }

    /**
     * Unknown categories get the qualatec label drawable.
     */
    public static int labelForCategory(String category) {

        // Unlike the two-argument overload, this returns a drawable resource id rather than a
        // label string.
        if (category.equals("deal")) {

            return R.drawable.lbl_vertical_alert_deal;
        } else if (category.equals("reminder")) {
            return R.drawable.lbl_vertical_alert_reminder;
        } else if (category.equals("news")) {
            return R.drawable.lbl_vertical_alert_news;
        } else if (category.equals("qualatec")) {
            return R.drawable.lbl_vertical_alert_qualatec;
        } else if (category.equals("coupon")) {
            return R.drawable.lbl_vertical_alert_coupon;
        } else
        {
            return R.drawable.lbl_vertical_alert_qualatec;
        }
    }

    public static void categoryLabel(String category, Boolean isDone,
            ImageView iv) {
        // Green is the default background, kept for price drop, coupon, deal, task and any
        // unmatched category. An unmatched category leaves the image untouched.
        iv.setBackgroundResource(R.drawable.bg_box_rounded_green);

        if (category.equals("qualatec")) {
            iv.setImageResource(R.drawable.lbl_vertical_alert_qualatec);
            iv.setBackgroundResource(R.drawable.bg_box_rounded_blue);
        } else if (category.equals("news")) {
            iv.setImageResource(R.drawable.lbl_vertical_alert_news);
            iv.setBackgroundResource(R.drawable.bg_box_rounded_blue);
        } else if (category.equals("price drop")) {
            iv.setImageResource(R.drawable.lbl_vertical_alert_pricedrop);
        } else if (category.equals("coupon")) {
            iv.setImageResource(R.drawable.lbl_vertical_alert_coupon);
        } else if (category.equals("deal")) {
            iv.setImageResource(R.drawable.lbl_vertical_alert_deal);
        } else if (category.equals("reminder")) {
            iv.setImageResource(R.drawable.lbl_vertical_alert_reminder);
            iv.setBackgroundResource(R.drawable.bg_box_rounded_orange);
        } else if (category.equals("overdue")) {
            iv.setImageResource(R.drawable.lbl_vertical_alert_overdue);
            iv.setBackgroundResource(R.drawable.bg_box_rounded_red);
        } else if (category.equals("today")) {
            iv.setImageResource(R.drawable.lbl_vertical_alert_today);
            iv.setBackgroundResource(R.drawable.bg_box_rounded_orange_red);
        } else if (category.equals("upcoming")) {
            iv.setImageResource(R.drawable.lbl_vertical_alert_upcoming);
            iv.setBackgroundResource(R.drawable.bg_box_rounded_orange);
        } else if (category.equals("task")) {
            iv.setImageResource(R.drawable.lbl_vertical_alert_upcoming);
            iv.setBackgroundResource(R.drawable.bg_box_rounded_green);
        }

        // Applied last, so a done alert always gets the gray background whatever its category,
        // while its image stays as set above.
        if (isDone) {
            iv.setBackgroundResource(R.drawable.bg_box_rounded_gray);
        }
    }

    @Override
    public String getCategory() {
        return (String) get("category");
    }

    @Override
    public Date getDate() {
        return getStartDate();
    }

    public Date getStartDate() {
        return (Date) get("starts");
    }

    public void setStartDate(long time) {
        getData().put("starts", new Date(time));
    }

    public Date getViewedDate() {
        return (Date) get("viewed");
    }

    public void setViewedDate(long time) {
        getData().put("viewed", new Date(time));
    }

    @Override
    public Date getDate2() {
        return getExpiresDate();
    }

    public Date getExpiresDate() {
        return (Date) get("expires");
    }

    public void setExpiresDate(long time) {
        getData().put("expires", new Date(time));
    }

    @Override
    public boolean isComplete() {
        Boolean expired = (Boolean) get("expired");
        return expired == null ? true : expired;
    }

    @Override
    public boolean isActionDone() {
        Date viewed = getViewedDate();
        // Done once a viewed date exists and lies in the past. An alert never viewed, or viewed
        // with a future timestamp, is not done. This replaces Block's "userAction" check.
        return viewed != null ? viewed.before(new Date()) : false;
    }

    /**
     * Builds the name shown for this alert next to a block. A reminder named like "Pay bill -
     * soon" takes the text after the last " - " and gives "Reminder: soon"; with nothing after it
     * the result is "Reminder ". A reminder named exactly like the block instead names the block's
     * type, preferring its display name.
     */
    public String fpvName(Block block) {
        String rName = "";
        if (getCategory().equals("reminder") && (name.lastIndexOf(" - ") != -1)) {
            String onDate = (String) name.substring(
                    name.lastIndexOf(" - ") + 3, name.length());
            rName = String.format("Reminder%s %s", (onDate.length() > 0) ? ":"
                    : "", onDate);
        } else if (getCategory().equals("reminder") && name.equals(block.name))
        {
            String type = block.type.displayName != null ? block.type.displayName :
                block.type.name;
            rName = String.format("You requested to be reminded of this %s",
                    type);
        } else
        {
            rName = name;
        }
        return rName;
    }
}
