/*
 * Feeds a list of alert rows, loading them a page at a time and turning each alert into a short
 * sentence with tappable names. A page is fetched through the app's data manager when the network
 * is up, or read from a local query when it is not. Either way it arrives at appendItems, which
 * moves the date cursor, decides whether another page may follow and refreshes the list. Binding
 * first hides every optional part of the feed_item row and then shows only what the alert's
 * category needs. The filter, notebookId and blockId all narrow the query, and the last two also
 * change the wording and which links are made.
 */
package com.qualatec.adapters;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.qualatec.R;
import com.qualatec.QualatecApplication;
import com.qualatec.activities.QualatecActivity;
import com.qualatec.alarms.CollabAction;
import com.qualatec.alarms.ImageLibrary;
import com.qualatec.alarms.ImageLoadTask;
import com.qualatec.alarms.NotificationCounter;
import com.qualatec.daos.DataProvider;
import com.qualatec.models.block.AlertItem;
import com.qualatec.models.block.Block;
import com.qualatec.models.block.ContentType;
import com.qualatec.rpc.QualatecRpc2;
import com.qualatec.util.DateFormatter;
import com.qualatec.util.EntityUtil;
import com.qualatec.util.StringUtils;
import com.qualatec.util.UiUtils;
import com.qualatec.util.collect.AnalyticsEvent;
import com.qualatec.util.collect.ArrayBackedList;
import com.qualatec.util.json.JsonUtils;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The constructor hands the superclass an empty LinkedList as the row list. Paging state
 * (oldestDate, hasMore) moves forward only through loadFeed and appendItems.
 */
public final class FeedListAdapter extends HolderListAdapter implements Refreshable {
   /**
    * Alerts in these categories show their stored HTML in a WebView instead of a sentence built
    * from their properties.
    */
   private static final List htmlCategories = new ArrayBackedList(new String[]{"news", "qualatec", "deal", "coupon"});
   /**
    * setFilter accepts only these values; any other value is logged and the previous filter is
    * kept.
    */
   private static final List validFilters = new ArrayBackedList("all", "block/comment");

   private String filter;
   private final String logTag = "FeedListAdapter";
   private final int maxItems = 50;
   /**
    * The default of 10 is always replaced by the constructor argument. The same number is also the
    * threshold appendItems uses to decide whether a further page may exist.
    */
   private int pageSize = 10;
   /**
    * Holds the created date of the first item of the first non-empty page. It is set once and
    * never reset, not even by reload.
    */
   private Date newestDate = null;
   /**
    * Paging cursor passed to both the online and the offline query. It starts at construction
    * time, becomes the created date of the last item after each non-empty page, and is set to null
    * by reload.
    */
   private Date oldestDate = new Date();
   /**
    * A single-thread executor that shutdown stops.
    */
   private ExecutorService executor = Executors.newSingleThreadExecutor();
   /**
    * True until a page comes back shorter than pageSize; loadMore asks for nothing while it is
    * false.
    */
   private boolean hasMore = true;
   /**
    * When set, a due item in this notebook gets the suffix "in this notebook", and a link to a
    * SYNC-type block is not made.
    */
   private final String notebookId;
   /**
    * When set, the feed concerns one block: sentences say "this" instead of naming the block, and
    * no link to a block found in the local store is made.
    */
   private final String blockId;

   // Accessors used by the callback classes of this package.
   static QualatecActivity getActivity(FeedListAdapter adapter) {
      return (QualatecActivity) adapter.activity;
   }

   /**
    * Appends a page that was fetched elsewhere, so the cursor and hasMore are updated exactly as
    * for offline results.
    */
   static void setAlerts(FeedListAdapter adapter, List list) {
      adapter.appendItems(list);
   }

   @Override
   protected final void bindView(int position, Object item, ViewHolder2 holder) {
      // The cast assumes every row item is an AlertItem, as appendItems supplies.
      bindItem((AlertItem) item, holder);
   }

   public FeedListAdapter(QualatecActivity activity, String notebookId, String blockId, int pageSize) {
      super(activity, new LinkedList(), R.layout.feed_item);
      this.notebookId = notebookId;
      this.blockId = blockId;
      this.pageSize = pageSize;
      // Going through setFilter rather than the field means the default is checked against
      // validFilters too.
      setFilter("all");
   }

   @Override
   public final void loadMore() {
      // Guards against asking for a page twice: loadFeed clears hasMore, and only the arrival of a
      // full page sets it again.
      if (hasMore) {
         loadFeed();
      }
   }

   public final void reload() {
      // The list is invalidated before the items are cleared, so the view stops using rows that
      // are about to vanish.
      notifyDataSetInvalidated();
      items.clear();
      // Drops the cursor, so the next query carries no date from earlier pages.
      oldestDate = null;
      loadFeed();
   }

   private void loadFeed() {
      // No more pages until this page's answer tells, so loadMore asks for each page once.
      hasMore = false;
      try {
         // Online, the request is handed to the activity's trackTask together with an
         // AlertsCallback holding this adapter. Offline, the local query returns a page at once
         // and it is appended straight away.
         if (QualatecApplication.getInstanceLegacy().isNetworkConnected()) {
            ((QualatecActivity) activity).trackTask(QualatecApplication.getInstanceLegacy().getDataManager()
                  .getFeed(oldestDate, notebookId, blockId, filter, pageSize), new AlertsCallback(this));
         } else {
            Log.d("FeedListAdapter", "Qualatec is offline. Retrieving offline data for feed");
            appendItems(NotificationCounter.queryAlerts(oldestDate, notebookId, blockId, filter, pageSize));
         }
      } catch (Exception e) {
         // After an error hasMore stays false, so loadMore does nothing until reload is called.
         Log.e("FeedListAdapter", "Error fetching alerts", e);
      }
   }

   private void appendItems(List list) {
      // An empty page leaves both dates as they were.
      if (list.size() > 0) {
         if (newestDate == null) {
            newestDate = ((AlertItem) list.get(0)).getCreatedDate();
         }
         // Items are taken to be ordered newest first, so the last item's date becomes the cursor
         // for the next, older page.
         oldestDate = ((AlertItem) list.get(list.size() - 1)).getCreatedDate();
      }
      // With pageSize 10, a page of 10 keeps paging open, while a page of 7 (or an empty page)
      // ends it.
      hasMore = list.size() >= pageSize;
      items.addAll(list);
      notifyDataSetChanged();
   }

   public final void shutdown() {
      executor.shutdown();
   }

   /**
    * Inflates a new row on every call and binds it through its own holder, without reusing any
    * earlier view.
    */
   public final View getView2(int position, ViewGroup group) {
      getItem(position);
      View view = activity.getLayoutInflater().inflate(layoutRes, group, false);
      bindItem((AlertItem) getItem(position), new ViewHolder2(view));
      return view;
   }

   /**
    * Renders one alert into the row. Hiding every optional view first stops parts shown for a
    * previous alert in the same holder from staying visible. The branches then show only what they
    * need through findShownView.
    */
   private void bindItem(AlertItem item, ViewHolder2 holder) {
      hideView(holder, R.id.feed_item_user_image);
      hideView(holder, R.id.feed_item_user_image_trim);
      hideView(holder, R.id.feed_item_block_image);
      hideView(holder, R.id.feed_item_summary);
      hideView(holder, R.id.feed_item_description);
      hideView(holder, R.id.feed_item_webview);
      hideView(holder, R.id.feed_item_invite_buttons);
      hideView(holder, R.id.feed_item_rating);
      hideView(holder, R.id.feed_item_image_grid);
      hideView(holder, R.id.feed_item_date);
      // The category property selects the layout and wording; tasks and events share one renderer,
      // as do block/edit and block/action.
      String category = (String) item.getProperty("category");
      if ("tasks".equals(category)) {
         renderDueItem(item, holder);
      } else if ("events".equals(category)) {
         renderDueItem(item, holder);
      } else if ("priceChange".equals(category)) {
         loadBlockImage(holder, item);
         // For example, a block named Lamp with $lastPrice 10 and $price 12 reads "Lamp Price
         // changed from 10 to 12".
         StringBuilder builder = new StringBuilder(blockTitle(item)).append(" Price changed from ")
               .append(item.getProperty("$lastPrice")).append(" to ").append(item.getProperty("$price"));
         List blocks = new LinkedList();
         if (item.getBlockList2().size() > 0) {
            blocks.add(item.getBlockList2().get(0));
         }
         setDescriptionText(holder, builder.toString(), blocks);
      } else if ("personalReminder".equals(category)) {
         loadBlockImage(holder, item);
         if (item.getProperty("message") != null) {
            setDescriptionText(holder, (String) item.getProperty("message"), null);
         } else {
            renderBlockNames(item, holder);
         }
      } else if ("collab/invite".equals(category)) {
         renderUserImage(holder, (String) item.getProperty("$inviter"));
         // Prefers the invitee's display name and falls back to the raw $invitee value. "You" is
         // lowercased because it sits in the middle of the sentence.
         String invitee = (String) (item.getProperty("$invitee/name") != null
               ? item.getProperty("$invitee/name") : item.getProperty("$invitee"));
         if ("You".equals(invitee)) {
            invitee = "you";
         }
         List links = new ArrayList();
         // Names are linked as users unless they refer to the viewer.
         if (!"You".equalsIgnoreCase(invitee)) {
            links.add(withUserFlag(new AnalyticsEvent("name", invitee)));
         }
         if (item.getProperty("$inviter/name") != null
               && !"You".equalsIgnoreCase((String) item.getProperty("$inviter/name"))) {
            links.add(withUserFlag(new AnalyticsEvent("name", item.getProperty("$inviter/name"))));
         }
         // Only when the alert still carries workbooks does the sentence end with a notebook name
         // and the accept/reject buttons become possible.
         if (item.getProperty("workbooks") != null && item.sizeOf("workbooks") != 0) {
            Object workbook = ((List) item.getProperty("workbooks")).get(0);
            renderWithNotebook(item, holder, item.getProperty("$inviter/name") + " invited " + invitee + " to join ", links);
            // The buttons appear only if the viewer is the invitee, the notebook is among the
            // viewer's workbooks and the viewer's own membership (/collab/me) is still pending.
            if ("you".equals(invitee) && workbook instanceof Block) {
               Block notebook = (Block) workbook;
               if (QualatecApplication.getInstanceLegacy().getUserBlock().getWorkbooks().contains(notebook)
                     && notebook.getProperty("/collab/me") != null) {
                  Block membership = (Block) notebook.getProperty("/collab/me");
                  if ("pending".equals(membership.getMemberStatus())) {
                     View inviteButtons = holder.findView(R.id.feed_item_invite_buttons);
                     if (inviteButtons != null) {
                        inviteButtons.setVisibility(View.VISIBLE);
                     }
                     Button accept = acceptButton(holder);
                     Button reject = rejectButton(holder);
                     // Offline, the buttons stay visible but are disabled, so no accept or reject
                     // can be sent.
                     if (!QualatecApplication.getInstanceLegacy().isNetworkConnected()) {
                        accept.setEnabled(false);
                        reject.setEnabled(false);
                     }
                     setInviteButtons(holder, accept, membership, CollabAction.ACCEPT, R.string.collab_accepting,
                           R.string.collab_accepting_invitation);
                     setInviteButtons(holder, reject, membership, CollabAction.REJECT, R.string.collab_rejecting,
                           R.string.collab_rejecting_invitation);
                  }
               }
            }
         } else {
            // With no workbooks left, the sentence says the invitation was made and then
            // withdrawn.
            renderWithNotebook(item, holder,
                  item.getProperty("$inviter/name") + " invited and uninvited " + invitee + " to join a notebook", links);
         }
      } else if ("collab/accept".equals(category)) {
         renderInviteResponse(item, holder, "accepted");
      } else if ("collab/reject".equals(category)) {
         renderInviteResponse(item, holder, "rejected");
      } else if ("collab/uninvite".equals(category)) {
         renderUserImage(holder, (String) item.getProperty("$uninviter"));
         // Falls back from display name to email, then to the raw $uninvitee value.
         String uninvitee = (String) (item.getProperty("$uninvitee/name") != null
               ? item.getProperty("$uninvitee/name") : item.getProperty("$uninvitee/email"));
         if (uninvitee == null) {
            uninvitee = (String) item.getProperty("$uninvitee");
         }
         // When the viewer, or the uninviter themselves, is the one removed, the wording becomes
         // "stopped collaborating on" instead of naming an uninviter.
         String text = !"You".equals(uninvitee) && !uninvitee.equals(item.getProperty("$uninviter/name"))
               ? item.getProperty("$uninviter/name") + " uninvited " + uninvitee + " from "
               : uninvitee + " stopped collaborating on ";
         List links = new ArrayList();
         if (!"You".equalsIgnoreCase(uninvitee)) {
            links.add(withUserFlag(new AnalyticsEvent("name", uninvitee)));
         }
         if (item.getProperty("$uninviter/name") != null
               && !"You".equalsIgnoreCase((String) item.getProperty("$uninviter/name"))) {
            links.add(withUserFlag(new AnalyticsEvent("name", item.getProperty("$uninviter/name"))));
         }
         renderWithNotebook(item, holder, text, links);
      } else if ("block/edit".equals(category)) {
         renderEditAction(item, holder);
      } else if ("block/action".equals(category)) {
         renderEditAction(item, holder);
      } else if ("block/comment".equals(category)) {
         List comments = item.getBlockRefs();
         // Only an unscoped feed whose alert has no block refs says "commented". Every other case
         // says "commented on", which leads into a block name or "this".
         if (blockId == null && (comments == null || comments.size() <= 0)) {
            item.setChangeType("commented");
         } else {
            item.setChangeType("commented on");
         }
         if (blockId != null) {
            // In a single-block feed the comment's own message is the description. renderSummary
            // skips writing its sentence for block/comment in that case, so the message is kept.
            setDescriptionText(holder, item.getMessage(), Collections.emptyList());
         }
         renderSummary(item, holder);
      } else if ("workbook/add".equals(category)) {
         item.setChangeType("added");
         item.setPreposition("to");
         renderSummary(item, holder);
      } else if ("workbook/remove".equals(category)) {
         item.setChangeType("removed");
         item.setPreposition("from");
         renderSummary(item, holder);
      } else if (htmlCategories.contains(category)) {
         // A direct image property wins over looking up the first block. The -1 icon is only
         // reached when no image is given, which cannot happen here.
         if (item.getProperty("image") != null) {
            setBlockImage(holder, (String) item.getProperty("image"), -1);
         } else {
            loadBlockImage(holder, item);
         }
         WebView webView = (WebView) findShownView(holder, R.id.feed_item_webview);
         if (webView != null) {
            webView.setPadding(0, 0, 0, 0);
            String html = (String) item.getProperty("html");
            // The body has zero padding and margin so the content sits flush in the row. When html
            // is empty, the item's name is shown instead.
            webView.loadDataWithBaseURL(null,
                  new StringBuilder("<html><body style=\"padding:0px; margin:0px;\">")
                        .append(TextUtils.isEmpty(html) ? item.name : html).append("</body></html>").toString(),
                  "text/html", "utf-8", null);
            webView.setWebViewClient(new FetchCallback(this, webView));
         }
         // In the unscoped feed, a single named block also gets its block image. Block names
         // written here replace the description set above.
         if (blockId == null && renderBlockNames(item, holder) == 1) {
            renderBlockImage(item, holder);
         }
      } else if (!"follow/user".equals(category) && !"follow/workbook".equals(category)) {
         if (!"block/springit".equals(category)) {
            View content = holder.findView(R.id.feed_item_content);
            if (content != null) {
               content.setVisibility(View.GONE);
            }
            return;
         }
         renderBlockName(item, holder);
         List users = item.getUsers();
         if (!users.isEmpty()) {
            renderImageGrid(holder, item);
            List links = new ArrayList();
            StringBuilder builder = new StringBuilder();
            builder.append(((Map) users.get(0)).get("name"));
            links.add(withUserFlag((Map) users.get(0)));
            // With $usersTotal 3 and first user Ann, the text starts "Ann and 2 others sprung". A
            // missing total counts as 1, which gives just "Ann sprung".
            int total = item.getInt("$usersTotal", 1);
            if (total > 1) {
               builder.append(" and ");
               if (total == 2) {
                  builder.append("1 other");
               } else {
                  builder.append(total - 1).append(" others");
               }
            }
            builder.append(" sprung");
            // A single-block feed says "this"; otherwise the first block is named, truncated, and
            // linked.
            if (blockId != null) {
               builder.append(" this");
            } else if (item.getBlockList2().size() > 0) {
               Map block = (Map) item.getBlockList2().get(0);
               builder.append(" ").append(formatBlockName(block));
               links.add(block);
            } else {
               Log.e("FeedListAdapter", "Missing block for sprung alert.");
            }
            List workbooks = item.getWorkbooks();
            if (workbooks.size() > 0) {
               builder.append(" from ");
               Block notebook = (Block) workbooks.get(0);
               // When the notebook is the one currently open it reads "this notebook" and gets no
               // link; any other notebook is named and linked by name and uuid.
               if (QualatecApplication.getInstanceLegacy().getCurrentNotebookId() != null
                     && QualatecApplication.getInstanceLegacy().getCurrentNotebookId().equals(notebook.uuid)) {
                  builder.append("this notebook");
               } else {
                  links.add(new AnalyticsEvent("name", notebook.name, "uuid", notebook.uuid));
                  builder.append(notebook.name);
               }
            }
            setDescriptionText(holder, builder.append(".").toString(), links);
         }
      } else {
         renderBlockName(item, holder);
         List users = item.getUsers();
         if (!users.isEmpty()) {
            renderImageGrid(holder, item);
            List links = new ArrayList();
            StringBuilder builder = new StringBuilder();
            builder.append(((Map) users.get(0)).get("name"));
            links.add(withUserFlag((Map) users.get(0)));
            int total = item.getInt("$usersTotal", 1);
            if (total > 1) {
               builder.append(" and ");
               if (total == 2) {
                  builder.append("1 other");
               } else {
                  builder.append(total - 1).append(" others");
               }
            }
            // Verb agreement follows the total: 3 or more gives "are", and 1 or 2 gives "is".
            if (total > 2) {
               builder.append(" are");
            } else {
               builder.append(" is");
            }
            builder.append(" following ");
            // Only follow/user alerts name the viewer. Otherwise the object of "following" is the
            // notebook name appended below, if there is one.
            if ("follow/user".equals(item.getDescription2())) {
               builder.append("you");
            }
            if (item.getWorkbooks().size() > 0) {
               Block notebook = (Block) item.getWorkbooks().get(0);
               if (QualatecApplication.getInstanceLegacy().getCurrentNotebookId() != null
                     && QualatecApplication.getInstanceLegacy().getCurrentNotebookId().equals(notebook.uuid)) {
                  builder.append("this notebook");
               } else {
                  links.add(new AnalyticsEvent("name", notebook.name, "uuid", notebook.uuid));
                  builder.append(notebook.name);
               }
            }
            setDescriptionText(holder, builder.append(".").toString(), links);
         }
      }
      // Every category that did not return early shows the content area and a relative date. Tasks
      // and events pass true to the formatter so their date is treated as a due date.
      View content = holder.findView(R.id.feed_item_content);
      if (content != null) {
         content.setVisibility(View.VISIBLE);
         String type = item.getDescription2();
         boolean dueDate = "tasks".equals(type) || "events".equals(type);
         String date = DateFormatter.formatRelativeTime(item.getStartsDate(), dueDate);
         ((TextView) findShownView(holder, R.id.feed_item_date)).setText(date);
      }
   }

   /**
    * Copies the map so the source entry is left unchanged. The isUser key makes setDescriptionText
    * treat the entry as a person link when no block is found for it.
    */
   private static Map withUserFlag(Map map) {
      Map copy = new HashMap();
      copy.putAll(map);
      copy.put("isUser", "true");
      return copy;
   }

   /**
    * Builds a sentence from the first block's title and how many days lie between the alert's
    * created date and now. At 0 days a task reads "is due tomorrow" and an event "is coming
    * tomorrow". At 1 day they read "is due today" and "is happening today". Beyond that only tasks
    * get "is overdue".
    */
   private void renderDueItem(AlertItem item, ViewHolder2 holder) {
      loadBlockImage(holder, item);
      List blocks = new ArrayList();
      if (item.getBlockList2().size() > 0) {
         blocks.add(item.getBlockList2().get(0));
      }
      StringBuilder builder = new StringBuilder(blockTitle(item));
      long days = DateFormatter.daysBetween(item.getCreatedDate(), new Date());
      if (days == 0L) {
         builder.append("tasks".equals(item.getProperty("category")) ? " is due tomorrow" : " is coming tomorrow");
      } else if (days == 1L) {
         builder.append("tasks".equals(item.getProperty("category")) ? " is due today" : " is happening today");
      } else if ("tasks".equals(item.getProperty("category"))) {
         builder.append(" is overdue");
      }
      if (notebookId != null) {
         // The suffix is appended once for each workbook entry whose uuid matches the notebook
         // being viewed.
         for (Map workbook : (List<Map>) item.getWorkbooks2()) {
            if (notebookId.equals(workbook.get("uuid"))) {
               builder.append(" in this notebook");
            }
         }
      }
      setDescriptionText(holder, builder.toString(), blocks);
   }

   private void renderInviteResponse(AlertItem item, ViewHolder2 holder, String response) {
      // The image and the leading name are the invitee's, and the name is linked unless it is the
      // viewer. A missing name prints as "null".
      renderUserImage(holder, (String) item.getProperty("$invitee"));
      List links = new ArrayList();
      if (item.getProperty("$invitee/name") != null
            && !"You".equalsIgnoreCase((String) item.getProperty("$invitee/name"))) {
         links.add(withUserFlag(new AnalyticsEvent("name", item.getProperty("$invitee/name"))));
      }
      renderWithNotebook(item, holder, item.getProperty("$invitee/name") + " " + response + " the invitation to ", links);
   }

   /**
    * Completes text with the first notebook's name and sets it as the description. The name is
    * resolved in this order: "this notebook" when it matches notebookId, then the map's name with
    * " (deleted)" when flagged, then the first Block in the workbooks property, and finally "a
    * notebook". For example, name Trip marked deleted gives "the notebook Trip (deleted)." With no
    * workbooks at all, text is used unchanged.
    */
   private void renderWithNotebook(AlertItem item, ViewHolder2 holder, String text, List links) {
      List workbooks = item.getWorkbooks2();
      String notebookName;
      if (workbooks != null && workbooks.size() != 0) {
         Map workbook = (Map) workbooks.get(0);
         if (notebookId != null && workbook.get("uuid").equals(notebookId)) {
            notebookName = "this notebook";
         } else if (workbook.get("name") != null) {
            notebookName = new StringBuilder().append(workbook.get("name"))
                  .append(Boolean.TRUE.equals(workbook.get("deleted")) ? " (deleted)" : "").toString();
         } else if (item.getProperty("workbooks") != null && item.sizeOf("workbooks") > 0) {
            Object first = ((List) item.getProperty("workbooks")).get(0);
            if (first instanceof Block) {
               notebookName = new StringBuilder().append(((Block) first).getProperty("name"))
                     .append(((Block) first).isDeleted() ? " (deleted)" : "").toString();
            } else {
               notebookName = "a notebook";
            }
         } else {
            notebookName = "a notebook";
         }
      } else {
         notebookName = null;
      }
      if (notebookName != null) {
         if ("this notebook".equals(notebookName)) {
            // "this notebook" is appended without "the notebook" and without a closing period.
            text = text + notebookName;
         } else {
            text = text + "the notebook " + notebookName + ".";
         }
      }
      // The link comes from the first Block of getWorkbooks, as a map holding its name and uuid.
      if (item.getWorkbooks().size() > 0) {
         Block notebook = (Block) item.getWorkbooks().get(0);
         links.add(new AnalyticsEvent("name", notebook.name, "uuid", notebook.uuid));
      }
      setDescriptionText(holder, text, links);
   }

   // Shows the picture of the first user of the alert.
   private void renderBlockName(AlertItem item, ViewHolder2 holder) {
      // Does nothing when the alert has no users, leaving the user image hidden.
      List users = item.getUsers();
      if (users.size() > 0) {
         renderUserImage(holder, (String) ((Map) users.get(0)).get("name"));
      }
   }

   /**
    * Shows the first block's image at the large icon size. When it has no image, the icon for its
    * parsed type is used instead. Nothing happens when the block image cannot be shown.
    */
   private void renderBlockImage(AlertItem item, ViewHolder2 holder) {
      if (item.getBlockList2().size() > 0) {
         Map block = (Map) item.getBlockList2().get(0);
         String image = (String) block.get("image");
         String typeName = (String) block.get("type");
         ImageView view = (ImageView) findShownView(holder, R.id.feed_item_block_image);
         if (view != null) {
            if (image != null) {
               UiUtils.loadImageWithSize(((QualatecActivity) activity).getNavigator(), view, image,
                     R.dimen.large_block_icon_size);
            } else {
               ContentType type = ContentType.fromName(JsonUtils.parseType(typeName));
               int icon = QualatecApplication.getInstanceLegacy().getTaskQueue().getTypeIcon(type);
               view.setImageDrawable(((QualatecActivity) activity).getResources().getDrawable(icon));
            }
         }
      }
   }

   /**
    * Writes the names of all blocks that have a non-empty truncated name, joined as a list: A, B
    * and C gives "A, B and C", and each named block becomes a link. Returns how many were named.
    * With 0 the description is left as it was, which callers use to decide whether to show a block
    * image.
    */
   private int renderBlockNames(AlertItem item, ViewHolder2 holder) {
      List named = new ArrayList();
      for (Map block : (List<Map>) item.getBlockList2()) {
         if (!TextUtils.isEmpty(formatBlockName(block))) {
            named.add(block);
         }
      }
      int count;
      if (named.isEmpty()) {
         count = 0;
      } else {
         StringBuilder builder = new StringBuilder();
         List links = new ArrayList();
         count = named.size();
         for (int index = 0; index < count; index++) {
            if (index > 0) {
               if (index != count - 1) {
                  builder.append(", ");
               } else {
                  builder.append(" and ");
               }
            }
            Map block = (Map) named.get(index);
            builder.append(formatBlockName(block));
            links.add(block);
         }
         if (builder.length() > 0) {
            setDescriptionText(holder, builder.toString(), links);
         }
      }
      return count;
   }

   /**
    * Builds "<first user> <change type> <blocks> <preposition> <notebooks>." — for example "Ann
    * added Lamp to Home." Three or more blocks or notebooks are shown as a count with the item's
    * label, such as "3 items". A single-block feed writes "this" in place of block names.
    */
   private void renderSummary(AlertItem item, ViewHolder2 holder) {
      renderBlockName(item, holder);
      if (blockId == null && renderBlockNames(item, holder) == 1) {
         renderBlockImage(item, holder);
      }
      StringBuilder builder = new StringBuilder();
      List links = new ArrayList();
      List users = item.getUsers();
      if (users.size() > 0) {
         Map user = (Map) users.get(0);
         builder.append((String) user.get("name"));
         links.add(withUserFlag(user));
      }
      builder.append(" ");
      builder.append(item.getChangeType());
      if (blockId == null) {
         List blocks = item.getBlockList2();
         if (blocks.size() > 0) {
            builder.append(" ");
            Map block = (Map) blocks.get(0);
            if (blocks.size() < 3) {
               if (formatBlockName(block) != null) {
                  builder.append(formatBlockName(block));
               }
               links.add(block);
               if (blocks.size() == 2) {
                  links.add((Map) blocks.get(1));
               }
            } else {
               builder.append(blocks.size() + " " + item.getItemLabel());
            }
         }
      } else {
         builder.append(" this");
      }
      // Notebook names appear only in a feed scoped to neither a block nor a notebook.
      if (blockId == null && notebookId == null) {
         List workbooks = item.getWorkbooks2();
         if (workbooks != null && workbooks.size() > 0) {
            builder.append(" ").append(item.getPreposition()).append(" ");
            if (workbooks.size() < 3) {
               Map workbook = (Map) workbooks.get(0);
               builder.append((String) workbook.get("name"));
               links.add(workbook);
               if (workbooks.size() == 2) {
                  Map second = (Map) workbooks.get(1);
                  builder.append(" and ").append((String) second.get("name"));
                  links.add(second);
               }
            } else {
               builder.append(workbooks.size()).append(" ").append(item.getNotebookLabel());
            }
         }
      }
      StringBuilder summary = builder.append(".");
      // In a single-block feed a comment's description is its message, set by the caller, so the
      // summary must not overwrite it. The category is compared through EntityUtil.equalByUuid.
      if (blockId == null || !EntityUtil.equalByUuid(item.getProperty("category"), "block/comment")) {
         setDescriptionText(holder, summary.toString(), links);
      }
   }

   /**
    * Picks the verb by precedence: like state first, then the user action, then task or checklist
    * changes, then tag changes, then attachment changes, and "changed" otherwise. The item label
    * follows the same order: tags, then attachments, then items. Both are stored on the item
    * before renderSummary reads them.
    */
   private void renderEditAction(AlertItem item, ViewHolder2 holder) {
      String verb;
      if (item.isFlagged2()) {
         verb = item.isFlaggedOrHearted() ? "liked" : "unliked";
      } else if (item.hasUserAction()) {
         String action = item.getUserAction().toLowerCase();
         // Maps the stored action to a past-tense verb: want→wants, seen→watched, been→visited and
         // have→got. Any other action reads "marked".
         verb = "want".equals(action) ? "wants"
               : "seen".equals(action) ? "watched"
               : "been".equals(action) ? "visited" : "have".equals(action) ? "got" : "marked";
      } else if (!item.isTaskComplete() && !item.isTaskIncomplete()) {
         if (!item.isCheckListItemComplete() && !item.isCheckListItemIncomplete()) {
            boolean tagsAdded = item.hasTagsAdded();
            boolean tagsRemoved = item.hasTagsRemoved();
            if (tagsAdded && tagsRemoved) {
               verb = "updated";
            } else if (tagsAdded) {
               verb = "added";
            } else if (tagsRemoved) {
               verb = "removed";
            } else {
               boolean attachmentsAdded = item.hasAttachmentsAdded();
               boolean attachmentsRemoved = item.hasAttachmentsRemoved();
               verb = attachmentsAdded && attachmentsRemoved ? "updated"
                     : attachmentsAdded ? "added" : attachmentsRemoved ? "removed" : "changed";
            }
         } else {
            verb = "checked off the following in";
         }
      } else {
         verb = "updated the state of";
      }
      item.setChangeType(verb);
      item.setItemLabel(!item.hasTagsAdded() && !item.hasTagsRemoved()
            ? !item.hasAttachmentsAdded() && !item.hasAttachmentsRemoved() ? "items" : "attachments" : "tags");
      renderSummary(item, holder);
   }

   /**
    * Hides a view only if the row layout contains it.
    */
   private static void hideView(ViewHolder2 holder, int id) {
      View view = holder.findView(id);
      if (view != null) {
         view.setVisibility(View.GONE);
      }
   }

   /**
    * The listener gets both buttons and their container, whichever button it is attached to, so a
    * click can act on the whole invitation row.
    */
   private void setInviteButtons(ViewHolder2 holder, Button button, Block membership, CollabAction action,
         int progressMessage, int successMessage) {
      Button accept = acceptButton(holder);
      Button reject = rejectButton(holder);
      View inviteButtons = holder.findView(R.id.feed_item_invite_buttons);
      button.setOnClickListener(new ActionClickListener(this, accept, reject, membership, action,
            progressMessage, successMessage, inviteButtons));
   }

   /**
    * Sets the HTML-rendered description and turns each link entry's name into a tappable span.
    * Three or more newlines collapse to one blank line: "a\n\n\nb" becomes "a<br/><br/>b". An
    * entry with a uuid found in the local store opens that block, except in a single-block feed,
    * or for a SYNC block in a notebook feed. Other entries open by name only when they carry
    * isUser and are not "you".
    */
   private void setDescriptionText(ViewHolder2 holder, String text, List links) {
      TextView view = (TextView) findShownView(holder, R.id.feed_item_description);
      if (view != null) {
         if (!TextUtils.isEmpty(text)) {
            view.setText(Html.fromHtml(text.replaceAll("\n{3,}", "<br/><br/>").replaceAll("\n", "<br/>")));
         }
         // Clears automatic linking so only the spans made below are tappable.
         view.setAutoLinkMask(0);
         if (links != null) {
            for (Map link : (List<Map>) links) {
               String name = (String) link.get("name");
               String uuid = (String) link.get("uuid");
               if (name != null) {
                  Block block;
                  if (uuid != null) {
                     block = DataProvider.getDbHelper().findByUuid(uuid);
                  } else {
                     block = null;
                  }
                  if (block != null) {
                     if (notebookId != null && block.type.isSameType(ContentType.SYNC) || blockId != null) {
                        continue;
                     }
                     if (!block.type.isSameType(ContentType.SYNC)) {
                        // Non-SYNC names are truncated the same way as the sentence text, so the
                        // linkify call finds the same string.
                        name = formatBlockName(link);
                     }
                     UiUtils.linkifyText(view, name, new OpenBlockCallback(this, block));
                     continue;
                  }
                  if (link.containsKey("isUser") && !"you".equalsIgnoreCase(name)) {
                     UiUtils.linkifyText(view, name, new OpenTextCallback(this, name));
                  }
               }
            }
         }
      }
   }

   private static Button acceptButton(ViewHolder2 holder) {
      return (Button) findShownView(holder, R.id.feed_item_invite_accept_button);
   }

   private static Button rejectButton(ViewHolder2 holder) {
      return (Button) findShownView(holder, R.id.feed_item_invite_reject_button);
   }

   // The user image and the block image are never shown together.
   private static View findShownView(ViewHolder2 holder, int id) {
      // The block image is shown only while the user image is not visible, and the user image only
      // while the block image is not. Because bindItem hides both first, whichever is asked for
      // first during a bind wins. Every other id is simply made visible.
      View view = holder.findView(id);
      if ((id != R.id.feed_item_block_image || holder.findView(R.id.feed_item_user_image).getVisibility() != View.VISIBLE)
            && (id != R.id.feed_item_user_image || holder.findView(R.id.feed_item_block_image).getVisibility() != View.VISIBLE)
            && view != null) {
         view.setVisibility(View.VISIBLE);
      }
      return view;
   }

   private void renderUserImage(ViewHolder2 holder, String userId) {
      // The trim view is shown together with the picture. Tapping the picture opens by the given
      // user id.
      findShownView(holder, R.id.feed_item_user_image_trim);
      ImageView view = (ImageView) findShownView(holder, R.id.feed_item_user_image);
      UiUtils.loadRoundedSilhouette(((QualatecActivity) activity).getNavigator(), view, userId);
      view.setOnClickListener(new OpenTextClickListener(this, userId));
   }

   /**
    * Takes the first entry of $blocks and appends " (deleted)" when it is flagged, giving for
    * example "Lamp (deleted)". A missing or empty $blocks list throws.
    */
   private static String blockTitle(AlertItem item) {
      Map block = (Map) ((List) item.getProperty("$blocks")).get(0);
      return new StringBuilder().append(block.get("name"))
            .append(Boolean.TRUE.equals(block.get("deleted")) ? " (deleted)" : "").toString();
   }

   /**
    * Loads the image of the first $blocks entry. If that block exists in the local store, its
    * image URL is stored as the view tag and the load is skipped when the tag already matches. The
    * cache key is the hash of the URL-encoded scaled URL, or else the hash of the block id. A
    * cached bitmap is posted at once; otherwise an ImageLoadTask runs on the library's executor
    * with the type icon as fallback. If the block is not in the store, the image or type icon from
    * the $blocks entry is used instead.
    */
   private void loadBlockImage(ViewHolder2 holder, AlertItem item) {
      if (item.getProperty("$blocks") != null) {
         Map blockInfo = (Map) ((List) item.getProperty("$blocks")).get(0);
         if (blockInfo != null) {
            Block block = DataProvider.getDbHelper().findByUuid((String) blockInfo.get("uuid"));
            if (block != null) {
               ImageView view = (ImageView) findShownView(holder, R.id.feed_item_block_image);
               ImageLibrary library = QualatecApplication.getInstanceLegacy().getTaskQueue();
               Activity activity = this.activity;
               int icon = QualatecApplication.getInstanceLegacy().getTaskQueue().getTypeIcon(block.type);
               String imageUrl = block.getImageUrl();
               if (!EntityUtil.equalByUuid(view.getTag(), imageUrl)) {
                  view.setTag(imageUrl);
                  String scaledUrl = QualatecRpc2.getScaledImageUrl(imageUrl);
                  String cacheKey = null;
                  if (scaledUrl != null) {
                     cacheKey = String.valueOf(URLEncoder.encode(scaledUrl).hashCode());
                  } else if (block != null && block.getId() != null) {
                     cacheKey = String.valueOf(block.getId().hashCode());
                  }
                  Object tag = view.getTag();
                  Bitmap bitmap = library.getBitmap2(cacheKey);
                  if (bitmap != null) {
                     library.postBitmap(activity, view, tag, null, bitmap);
                  } else {
                     library.executor.execute(new ImageLoadTask(library, activity, view, imageUrl, cacheKey, tag, icon,
                           scaledUrl));
                  }
               }
            } else {
               setBlockImage(holder, (String) blockInfo.get("image"),
                     QualatecApplication.getInstanceLegacy().getTaskQueue()
                           .getTypeIcon(ContentType.fromName(JsonUtils.parseType((String) blockInfo.get("type")))));
            }
         }
      }
   }

   /**
    * With no image URL, the given icon resource is drawn. The html branch passes -1 only together
    * with a non-null image.
    */
   private void setBlockImage(ViewHolder2 holder, String image, int icon) {
      ImageView view = (ImageView) findShownView(holder, R.id.feed_item_block_image);
      if (image != null) {
         UiUtils.loadImageWithSize(((QualatecActivity) activity).getNavigator(), view, image,
               R.dimen.large_block_icon_size);
      } else {
         view.setImageDrawable(QualatecApplication.getInstanceLegacy().getResources().getDrawable(icon));
      }
   }

   /**
    * Shows the images of every user after the first in a grid. A single user leaves the grid
    * hidden, since that user is shown as the main image.
    */
   private void renderImageGrid(ViewHolder2 holder, AlertItem item) {
      List users = item.getUsers();
      if (users.size() > 1) {
         List names = new ArrayList(users.size() - 1);
         for (int index = 1; index < users.size(); index++) {
            names.add(((Map) users.get(index)).get("name"));
         }
         GridView view = (GridView) findShownView(holder, R.id.feed_item_image_grid);
         if (view != null) {
            view.setVisibility(View.VISIBLE);
            view.setAdapter(new BlockAttachImageAdapter(this, activity, names));
         }
      }
   }

   private static String formatBlockName(Map block) {
      // Limits block names to 50 characters. setDescriptionText relies on this same truncation to
      // find names in the text it linkifies.
      return StringUtils.truncate((String) block.get("name"), 50);
   }

   public final String getFilter() {
      return filter;
   }

   public final void setFilter(String filter) {
      // A null or unknown filter is only logged, so the previous value, or null before the first
      // valid call, stays in effect.
      if (filter != null && validFilters.contains(filter)) {
         this.filter = filter;
      } else {
         Log.e("FeedListAdapter", "Can not set feed to filter on category: " + filter);
      }
   }

   /**
    * Reports whether a further page may exist, as last set by appendItems or cleared by loadFeed.
    */
   public final boolean hasMore() {
      return hasMore;
   }
}
