/*
 * Shows a list of feed messages in an Android list view. Each row is built from a MessageFeedView
 * card, and its header, subheader, description and two images are filled in. The adapter keeps its
 * own copy of the list, which updateData replaces wholesale before asking the list to redraw.
 * Tapping a row opens full-screen messages in the portal activity, opens deep and external links
 * through a view intent, and then reports the tap on the message.
 */
package com.obvefen.core.message;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.obvefen.api.ObveFen;
import com.obvefen.api.message.data.Message;
import com.obvefen.api.message.feed.data.FeedMessage;
import com.obvefen.api.message.feed.ui.MessageFeedView;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

public class MessageListAdapter extends BaseAdapter {

    /**
     * Entries are copied in by the constructor and by updateData, so later changes to the caller's
     * list only show up after updateData.
     */
    private List<FeedMessage> messagesList = new ArrayList<FeedMessage>();
    Activity activity;

    public MessageListAdapter(Activity activity, List<FeedMessage> messages) {
        this.activity = activity;
        this.messagesList.addAll(messages);
    }

    @Override
    public int getCount() {
        return messagesList.size();
    }

    @Override
    public Object getItem(int i) {
        return messagesList.get(i);
    }

    public void updateData(List<FeedMessage> messages) {
        messagesList.clear();
        messagesList.addAll(messages);
        notifyDataSetChanged();
    }

    /**
     * Holds one row's child views so a recycled row needs no lookups; it is stored as the row's
     * tag.
     */
    class FeedViewHolder {
        TextView headerTextView;
        TextView subHeaderTextView;
        TextView descriptionTextView;
        ImageView iconImageView;
        ImageView messageImageView;
    }

    @Override
    public long getItemId(int i) {
        // The id is the position, so ids are not stable across updateData.
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        FeedViewHolder holder;
        final FeedMessage message = messagesList.get(position);
        // This view is created on each call but is only used when there is no row to recycle.
        MessageFeedView messageView = new MessageFeedView(activity);

        if (view == null) {
            view = messageView.layoutBg;
            // The row view is the card itself, so it leaves the MessageFeedView that built it.
            messageView.removeView(view);
            // AbsListView layout params are needed because the card now sits directly in the list
            // instead of in its original parent.
            view.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            holder = new FeedViewHolder();
            holder.headerTextView = messageView.headerTextView;
            holder.subHeaderTextView = messageView.subHeaderTextView;
            holder.descriptionTextView = messageView.descriptionTextView;
            holder.iconImageView = messageView.iconImageView;
            holder.messageImageView = messageView.messageImageView;
            view.setTag(holder);
        } else {
            holder = (FeedViewHolder) view.getTag();
        }

        holder.headerTextView.setText(message.getHeader());
        holder.subHeaderTextView.setText(message.getSubHeader());
        String description = message.getDescription();
        // The visibility is set on both branches because rows are recycled: a row that hid an
        // empty description must show it again for the next message.
        if (!TextUtils.isEmpty(description)) {
            holder.descriptionTextView.setText(description);
            holder.descriptionTextView.setVisibility(View.VISIBLE);
        } else {
            holder.descriptionTextView.setVisibility(View.GONE);
        }
        // The icon is loaded for every row, with no check on its URL.
        Picasso.with(activity).load(message.getIconURL()).into(holder.iconImageView);

        // The literal text "null" is treated like a missing image URL. Either one hides the image
        // view, and any other URL loads and shows it.
        if (message.getImageURL() == null || message.getImageURL().equals("null")) {
            holder.messageImageView.setVisibility(View.GONE);
        } else {
            Picasso.with(activity).load(message.getImageURL()).into(holder.messageImageView);
            holder.messageImageView.setVisibility(View.VISIBLE);
        }

        // A fresh listener replaces the old one on each bind, so a recycled row always acts on the
        // message it currently shows.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Message.MessageActionType actionType = message.getActionType();
                if (actionType.equals(Message.MessageActionType.FULL_SCREEN)) {
                    ObveFen.getInstance().presentActivity(ObveFen.ActivityType.PORTAL, message.getActionURL());
                } else if ((actionType.equals(Message.MessageActionType.DEEP_LINK) || actionType.equals(Message.MessageActionType.EXTERNAL_LINK))
                        && message.getActionURL() != null) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(message.getActionURL()));
                    try {
                        activity.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        // A link that no installed app handles is ignored.
                    }
                }

                // The tap is reported for every action type, including ones not handled above and
                // links that no app could open.
                message.notifyTapped();
            }
        });

        return view;
    }
}
