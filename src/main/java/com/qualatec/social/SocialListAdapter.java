/*
 * Lists social results for the current SearchSelection, either friends or their blocks, one page
 * at a time as the list scrolls. search() picks the next offset and can wait for a device location
 * first; runSearch() then queues an RPC call on a single worker thread. onResult() appends the
 * page, advances start and records whether a full page came back. reset() clears the list and
 * bumps generation so late pages from an older search are ignored. getEmptyString() and
 * getEmptyBackgroundResource() consult SocialSyncService to explain an empty list.
 */
package com.qualatec.social;

import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.util.Log;
import android.view.View;
import android.view.ViewStub;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.qualatec.R;
import com.qualatec.SpringEnvironment;
import com.qualatec.QualatecApplication;
import com.qualatec.activities.QualatecActivity;
import com.qualatec.fragments.SearchSelection;
import com.qualatec.model.Type;
import com.qualatec.rpc.SocialRpc;
import com.qualatec.services.LocationService;
import com.qualatec.social.utils.SocialUtils;
import com.qualatec.util.InfiniteScrollAdapter;
import com.qualatec.util.SpringUtils;
import com.qualatec.util.UnaryProcedure;
import com.qualatec.util.json.Json;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

public class SocialListAdapter extends AbstractFriendsStuffAdapter<JSONObject> implements InfiniteScrollAdapter
{
    private static final String LOG_TAG = "SocialListAdapter";

    private SocialRpc socialRpc;
    /**
     * start is the offset of the next page to request and limit is the page size; with limit 15,
     * pages are requested at 0, 15, 30 and so on.
     */
    private int start = 0;
    private int limit = 15;

    /**
     * A single thread runs fetches one at a time; start and moreToFetch only change on the UI
     * thread, in onResult() and reset().
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Offset of the most recently requested page, set before the request is queued; -1 when
     * nothing has been requested since reset().
     */
    private int currentFetchStart = -1;
    /**
     * Becomes false once a page comes back short, which stops addMoreData() from fetching further.
     */
    private boolean moreToFetch = true;
    /**
     * Counts reset() calls so a fetch that began before a reset is not applied after it.
     */
    private int generation = 0;
    /**
     * Created only on the first nearby search and reused afterwards.
     */
    private LocationService locationService = null;

    public SocialListAdapter(QualatecActivity activity)
    {
        super(activity);
        this.socialRpc = activity.getQualatecApplication().getSocialRpc();
        // Replaces the list the base constructor made; items must be non-null because reset() and
        // onResult() call clear() and addAll() on it.
        this.items = new ArrayList<JSONObject>();
    }

    @Override
    public void search()
    {

        // If we already fetched data for this start, don't fetch it again.
        if (currentFetchStart != start)
        {
            currentFetchStart = start;
            // Copied into finals so the callbacks carry the generation and offset of this request,
            // not whatever the fields hold when they run.
            final int fetchGeneration = generation;
            final int fetchStart = start;

            // Nearby searches wait for a location, and the search itself then runs from the
            // location callback. getSearchSelection() must be non-null here, so updateSelection()
            // has to come before the first search().
            if (getSearchSelection().nearby)
            {
                if (locationService == null)
                {
                    locationService = new LocationService(getContext());
                    locationService.initializeLocation();
                }
                // Updates start on every nearby search and are stopped again in onResult() when a
                // page fetched with a location arrives, or in destroy().
                locationService.startReceivingLocationUpdates();
                // The Location handed to the callback is forwarded unchanged to runSearch().
                locationService.getLocation(new UnaryProcedure<Location>()
                {
                    @Override
                    public void run(Location location)
                    {
                        runSearch(location, fetchGeneration, fetchStart);
                    }
                }, 10000);
            }
            else
            {
                // Without nearby no location is sent, and onResult() then leaves location updates
                // alone.
                runSearch(null, fetchGeneration, fetchStart);
            }
        }
    }

    private void runSearch(final Location location, final int fetchGeneration, final int fetchStart)
    {
        // A fresh Async is made per call, so fetchedFullPage belongs to this one request; the
        // single-thread executor runs queued requests one after another in submission order.
        executor.execute(new QualatecActivity.Async<List<JSONObject>>(getActivity())
        {
            private boolean fetchedFullPage;

            @Override
            public List<JSONObject> execute() throws Exception
            {
                JSONArray response;
                // The selection is read when the worker runs, not when search() was called.
                // allFriends lists friends matching the text; otherwise blocks are filtered by
                // friend id, type, sort, aggregate service, location and text.
                if (getSearchSelection().allFriends)
                {
                    response = socialRpc.getFriends(getSearchSelection().text, fetchStart, limit);
                }
                else
                {
                    SearchSelection selection = getSearchSelection();
                    String friend = Json.getString(selection.friend, "id");
                    response = socialRpc.getSocialBlocks(friend, selection.type, selection.sort, selection.aggregate, location, selection.text, fetchStart, limit);
                }

                // A page shorter than limit marks the end: 15 results keep paging on, 9 stop it.
                // When the total is an exact multiple of 15, one extra request returns 0 items and
                // then stops.
                fetchedFullPage = response.length() == limit;
                return Json.toList(response);
            }

            @Override
            public void onResult(List<JSONObject> object)
            {
                // Appends, because each call fetches the next page; the offset moves forward here
                // so the next search() sees it. A page fetched before a reset() is dropped.
                if (fetchGeneration == generation)
                {
                    moreToFetch = fetchedFullPage;
                    // Example: a first page of 15 sets start to 15 and keeps moreToFetch true, so
                    // the next addMoreData() passes the check in search() because
                    // currentFetchStart is still 0.
                    start = fetchStart + limit;
                    items.addAll(object);
                    notifyDataSetChanged();
                }

                // Runs even for a dropped page, since the updates were started for this request
                // whether or not a reset happened since.
                if (location != null)
                {
                    locationService.stopReceivingLocationUpdates();
                }
            }

            @Override
            public void onException(Exception error)
            {
                // Only logged; the list, start and moreToFetch stay as they were.
                Log.e("SocialStuff", "Error fetching results from the server.", error);
            }
        });
    }

    @Override
    public void addMoreData()
    {
        // search() also checks currentFetchStart, so repeated calls while a page is in flight send
        // only one request.
        if (moreToFetch)
        {
            search();
        }
    }

    @Override
    public void reset()
    {
        items.clear();
        // Incrementing generation makes any page still in flight fail the check in onResult(), so
        // it cannot be appended to the cleared list.
        generation++;
        start = 0;
        // -1 matches no offset, so the search() that super.reset() runs next always fetches page
        // 0.
        currentFetchStart = -1;
        moreToFetch = true;

        // Must come last: the base reset() calls search(), which reads the fields just cleared.
        super.reset();
    }

    @Override
    protected void inflate(int position, JSONObject item, View view)
    {
        // Views with id gallery_item_social are cards showing one block and the first friend
        // listed for it; any other view is a list row.
        if (view.getId() == R.id.gallery_item_social)
        {
            TextView itemTitle = (TextView) view.findViewById(R.id.item_title);
            TextView itemSubtitle = (TextView) view.findViewById(R.id.item_subtitle);
            TextView userName = (TextView) view.findViewById(R.id.user_name);
            TextView socialSub = (TextView) view.findViewById(R.id.social_subtitle);

            ImageView itemImageView = (ImageView) view.findViewById(R.id.item_image);
            ImageView itemTypeImage = (ImageView) view.findViewById(R.id.item_type_image);

            ImageView userImageView = (ImageView) view.findViewById(R.id.user_image);
            ImageView userServiceImage = (ImageView) view.findViewById(R.id.user_service_image);

            view.setTag(item);

            // These fields are filled only when the item has a block object; otherwise they keep
            // what the recycled view showed.
            JSONObject block = SocialModel.getBlock(item);
            if (block != null)
            {
                String imgSrc = SocialModel.getBlockImage(block);
                Type type = SocialModel.getBlockType(block);
                // The large type icon is handed to setBitmap() with the image source, and the
                // medium one is shown as the small type badge.
                int typeIconRes = getActivity().getQualatecApplication().getImageLibrary().getTypeIcon("large", type);
                int smallTypeIconRes = getActivity().getQualatecApplication().getImageLibrary().getTypeIcon("medium", type);
                getActivity().getImageLibrary().setBitmap(getActivity(), null, itemImageView, imgSrc, null, typeIconRes);
                itemTypeImage.setImageDrawable(getActivity().getResources().getDrawable(smallTypeIconRes));

                String name = SbrModel.getName(block);
                if (name == null)
                {
                    // A missing name becomes "Untitled " plus the type's display name, or just
                    // "Untitled " when the type is unknown.
                    name = "Untitled " + (type != null ? type.getDisplayName() : "");
                }

                // Line breaks become spaces, and then every space becomes a non-breaking space
                // (U+00A0), so "My first\r\nbox" ends up as three words joined by U+00A0 and the
                // title does not wrap between them.
                name = name.replace("\r\n", " ");
                name = name.replace(" ", "\u00a0");
                itemTitle.setText(name);

                itemSubtitle.setText(SbrModel.getSubtitle(block));
            }

            // The card credits the first entry of the item's last_friends; without one, the
            // friend, count and badge fields and the card height are left as they were.
            JSONObject firstFriend = SocialModel.getFirstFriend(item);
            if (firstFriend != null)
            {
                SocialUtils.setFriendImage(getActivity(), userImageView, firstFriend, false);
                String friendName = firstFriend.optString("display_name");
                if (userImageView != null)
                {
                    userName.setText(friendName.replace(" ", "\u00a0"));
                }

                String others = "";
                // action_count defaults to -1 when absent, so only a positive count shows: 3 gives
                // "+3 others", while 0 or a missing count clears the text with an empty string.
                if (item.optInt("action_count", -1) > 0)
                {
                    others = "+" + String.valueOf(item.optInt("action_count", -1)) + " others";
                }

                socialSub.setText(others);

                List<String> sources = SocialModel.getUserSources(firstFriend);
                String theFriendSource = null;
                if (sources != null && sources.size() > 0)
                {
                    theFriendSource = sources.get(0);
                }

                // Only facebook and qualatec have logos; other sources keep whatever drawable the
                // recycled view last had.
                if (theFriendSource != null && ("facebook".equals(theFriendSource) || "qualatec".equals(theFriendSource)))
                {
                    userServiceImage.setImageDrawable(
                            "facebook".equals(theFriendSource) ? (BitmapDrawable) getContext().getResources().getDrawable(R.drawable.icon_16_facebook_logo)
                                    : (BitmapDrawable) getContext().getResources().getDrawable(R.drawable.icon_16_qualatec_logo));
                }

                // Card height is 240dp on Honeycomb tablets or newer and 220dp elsewhere, minus
                // 30dp when a single friend is selected, giving 210dp or 190dp; it is converted to
                // pixels and set on a copy of the view's layout params.
                int height;
                if (SpringEnvironment.isHoneycombTabletOrBetter())
                {
                    height = SpringUtils.effectivePixelsFromDP(240, getActivity().getResources());
                }
                else
                {
                    height = SpringUtils.effectivePixelsFromDP(220, getActivity().getResources());
                }

                if (getSearchSelection().friend != null) {
                    height -= SpringUtils.effectivePixelsFromDP(30, getActivity().getResources());
                }

                AbsListView.LayoutParams pars = new AbsListView.LayoutParams(view.getLayoutParams());
                pars.height = height;
                view.setLayoutParams(pars);

                // social_info is shown only when no single friend is selected, matching the 30dp
                // taken off the height above.
                view.findViewById(R.id.social_info).setVisibility(getSearchSelection().friend == null ? View.VISIBLE : View.GONE);
            }
        }
        else
        {
            View ownerImageContainer = view.findViewById(R.id.owner_image_container);
            View ownerImageBreaker = view.findViewById(R.id.image_breaker);
            ImageView ownerImage  = (ImageView) view.findViewById(R.id.owner_image);
            View imageContainer = view.findViewById(R.id.image_container);
            ImageView mainImage = (ImageView) view.findViewById(R.id.image);
            TextView title = (TextView) view.findViewById(R.id.title);
            TextView subtitle = (TextView) view.findViewById(R.id.subtitle);
            ViewStub checkbox = (ViewStub) view.findViewById(R.id.checkbox_stub);

            // All three containers are made visible first because rows are recycled; the branches
            // below hide what they do not use.
            ownerImageContainer.setVisibility(View.VISIBLE);
            ownerImageBreaker.setVisibility(View.VISIBLE);
            imageContainer.setVisibility(View.VISIBLE);

            view.setTag(item);
            // In allFriends mode each item comes from getFriends(), so only the friend picture,
            // display_name and feed_count are shown, with a missing feed_count read as 0 and shown
            // as "0 likes".
            if (getSearchSelection().allFriends)
            {
                imageContainer.setVisibility(View.GONE);
                ownerImageBreaker.setVisibility(View.GONE);

                SocialUtils.setFriendImage(getActivity(), ownerImage, item, true);

                title.setText(item.optString("display_name"));
                subtitle.setText(item.optInt("feed_count") + " likes");
            }
            else
            {
                String id = SocialModel.getSbrId(item);
                mainImage.setTag(id);

                JSONObject block = SocialModel.getBlock(item);
                if (block != null)
                {
                    String imgSrc = SocialModel.getBlockImage(block);
                    Type type = SocialModel.getBlockType(block);
                    int typeIconRes = getActivity().getQualatecApplication().getImageLibrary().getTypeIcon("large", type);
                    getActivity().getImageLibrary().setBitmap(getActivity(), null, mainImage, imgSrc, null, typeIconRes);

                    title.setText(SbrModel.getName(block));
                    subtitle.setText(SbrModel.getSubtitle(block));
                }

                // With no friend selected, the owner image shows the first friend, with the
                // silhouette as the fallback; with one friend selected, the owner column is
                // hidden.
                if (getSearchSelection().friend == null)
                {
                    ownerImage.setTag(id);
                    ownerImage.setImageResource(R.drawable.icon_75_silhoutte_blue);

                    JSONObject firstFriend = SocialModel.getFirstFriend(item);
                    if (firstFriend != null)
                    {
                        SocialUtils.setFriendImage(getActivity(), ownerImage, firstFriend, true);
                    }
                }
                else
                {
                    ownerImageContainer.setVisibility(View.GONE);
                    ownerImageBreaker.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public String getEmptyString()
    {
        // Checks run in order: social disabled, sync not ready, deleting, aggregate service
        // status, nearby, then the default, and the first match wins. Returns null when the chosen
        // aggregate service has status Missing.
        Resources res = getActivity().getResources();
        String emptyString;
        if (QualatecApplication.get().isSocialEnabled())
        {
            if (!SocialSyncService.get().isSocialReady())
            {
                // An empty string is passed as the service-name argument, while the aggregate
                // branch below passes the name followed by a space, for example "facebook ".
                emptyString = res.getString(R.string.friends_social_initial, "");
            }
            else if (SocialSyncService.get().isSocialDeleting())
            {
                emptyString = res.getString(R.string.friends_social_deleting);
            }
            else if (getSearchSelection().aggregate != null)
            {
                SocialSyncService.Status status = SocialSyncService.get().getStatus(getSearchSelection().aggregate);
                if (SocialSyncService.Status.Missing.equals(status))
                {
                    return null;
                }
                else if (SocialSyncService.Status.Initializing.equals(status))
                {
                    emptyString = res.getString(R.string.friends_social_initial, getSearchSelection().aggregate + " ");
                }
                else if (SocialSyncService.Status.Deleting.equals(status))
                {
                    emptyString = res.getString(R.string.friends_social_deleting);
                }
                else
                {
                    emptyString = res.getString(R.string.friends_social_empty_service, getSearchSelection().aggregate);
                }
            }
            else if (getSearchSelection().nearby)
            {
                emptyString = getSearchSelection().friend != null ?
                        res.getString(R.string.friends_single_nearby_empty) :
                        res.getString(R.string.friends_nearby_empty);
            }
            else
            {
                emptyString = res.getString(R.string.friends_social_stuff_empty);
            }
        }
        else
        {
            emptyString = res.getString(R.string.friends_stuff_empty);
        }
        return emptyString;
    }

    @Override
    public int getEmptyBackgroundResource()
    {
        // Follows the same order of checks as getEmptyString(): the card background is used only
        // while sync is not ready, while deleting, or while the aggregate service is initializing
        // or deleting, and -1 is returned otherwise.
        int bgId = -1;
        if (QualatecApplication.get().isSocialEnabled())
        {
            if (!SocialSyncService.get().isSocialReady())
            {
                bgId = R.drawable.bg_social_card;
            }
            else if (SocialSyncService.get().isSocialDeleting())
            {
                bgId = R.drawable.bg_social_card;
            }
            else if (getSearchSelection().aggregate != null)
            {
                SocialSyncService.Status status = SocialSyncService.get().getStatus(getSearchSelection().aggregate);
                if (SocialSyncService.Status.Missing.equals(status))
                {
                    return -1;
                }
                else if (SocialSyncService.Status.Initializing.equals(status))
                {
                    bgId = R.drawable.bg_social_card;
                }
                else if (SocialSyncService.Status.Deleting.equals(status))
                {
                    bgId = R.drawable.bg_social_card;
                }
            }
        }
        return bgId;
    }

    @Override
    public void destroy()
    {
        // shutdown() lets already queued fetches finish but rejects new ones, so search() must not
        // be called after destroy().
        executor.shutdown();

        if (locationService != null)
        {
            locationService.stopReceivingLocationUpdates();
            locationService.shutdown();
        }
    }
}
