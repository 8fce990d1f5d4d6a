/*
 * Shows blocks from the user's friends, fetched through QualatecRpc with the type and sort of the
 * current SearchSelection. search() hands the pending result to the activity, whose callback
 * replaces the whole item list and refreshes the view. inflate() then fills each row from a Block
 * in either the gallery or the list layout. Unlike SocialListAdapter there is no paging: each
 * search passes the same fixed arguments 0 and 15.
 */
package com.qualatec.social;

import android.util.Log;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import com.qualatec.R;
import com.qualatec.activities.QualatecActivity;
import com.qualatec.model.Block;
import com.qualatec.rpc.QualatecRpc;
import com.qualatec.util.UnaryProcedure;
import com.qualatec.util.concurrent.Var;

import java.util.ArrayList;

public class FriendsStuffAdapter extends AbstractFriendsStuffAdapter<Block>
{
    private QualatecRpc rpc;

    public FriendsStuffAdapter(QualatecActivity activity)
    {
        super(activity);
        this.rpc = getActivity().getQualatecApplication().getRpc();
    }

    @Override
    public void search()
    {
        // Needs updateSelection() to have been called first, since getSearchSelection() is
        // dereferenced here.
        final Var<ArrayList<Block>> future = rpc.getFriendsBlocks(getSearchSelection().type, getSearchSelection().sort, 0, 15);
        getActivity().search(future, new UnaryProcedure<Var<ArrayList<Block>>>()
        {
            @Override
            public void run(Var<ArrayList<Block>> object)
            {
                // get() can throw; the error is only logged and the previous items stay in place.
                try
                {
                    // Replaces rather than appends, so a new search discards earlier results.
                    FriendsStuffAdapter.this.items = object.get();
                    FriendsStuffAdapter.this.notifyDataSetChanged();
                }
                catch (Exception e)
                {
                    Log.e("FriendsStuff", "Error fetching results from the server.", e);
                }
            }
        });
        
    }

    @Override
    protected void inflate(int position, Block item, View view)
    {
        // The view's id picks the layout: gallery_item_social gets the card fields, and any other
        // view gets the simpler list row.
        if(view.getId() == R.id.gallery_item_social)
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
          userImageView.setTag(item.uuid);
          itemImageView.setTag(item.uuid);
          
          getActivity().getImageLibrary().setThumbnail(getActivity(), itemImageView, item);
          // The silhouette is set first so that a recycled view shows it, not the previous row's
          // creator, whenever creatorPicture is null.
          userImageView.setImageResource(R.drawable.icon_75_silhoutte_blue);
          userImageView.setTag(item.uuid);
          if (item.creatorPicture != null)
          {
              getActivity().getImageLibrary().setBitmap(getActivity(), userImageView, item.creatorPicture);
          }
          // The service badge is fixed to the qualatec logo here, and the type icon and social
          // subtitle are hidden, so these cards never show the extra social details that
          // SocialListAdapter fills in.
          userServiceImage.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.icon_16_qualatec_logo));
          itemTitle.setText(item.name);      
          itemSubtitle.setText(item.getSubtitle());
          userName.setText(item.creatorUsername);  
          
          itemTypeImage.setVisibility(View.INVISIBLE);
          socialSub.setVisibility(View.INVISIBLE);
          
        }
        else
        {
            ImageView ownerImage = (ImageView) view.findViewById(R.id.owner_image);
            ImageView mainImage = (ImageView) view.findViewById(R.id.image);
            TextView title = (TextView) view.findViewById(R.id.title);
            TextView subtitle = (TextView) view.findViewById(R.id.subtitle);
            ViewStub checkbox = (ViewStub) view.findViewById(R.id.checkbox_stub);

            mainImage.setTag(item.uuid);
            view.setTag(item);
            ownerImage.setTag(item.uuid);

            getActivity().getImageLibrary().setThumbnail(getActivity(), mainImage, item);

            // Same placeholder-then-picture order as the gallery branch.
            ownerImage.setImageResource(R.drawable.icon_75_silhoutte_blue);
            ownerImage.setTag(item.uuid);
            if (item.creatorPicture != null)
            {
                getActivity().getImageLibrary().setBitmap(getActivity(), ownerImage, item.creatorPicture);
            }
            title.setText(item.name);
            subtitle.setText(item.getSubtitle());
        }
    }

    @Override
    public String getEmptyString()
    {
        return getActivity().getResources().getString(R.string.friends_stuff_empty);
    }

    @Override
    public int getEmptyBackgroundResource()
    {
        // Always -1, whatever the selection; SocialListAdapter returns a card background only in
        // some social states.
        return -1;
    }
}
