/*
 * Shows the campaign feed messages in a full-screen list that the user can pull to refresh.
 * onCreate builds the views and fills the adapter from the manager's current messages, onResume
 * reloads them and registers the callback, and onPause removes it, so fetch results reach this
 * screen only while it is in front. A pull calls fetchFeedMessages, and the callback stops the
 * spinner and either shows the error in a toast or hands the new messages to the adapter.
 */
package com.obvefen.api.message.feed.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.obvefen.api.BaseActivity;
import com.obvefen.api.ObveFen;
import com.obvefen.api.ObveFenError;
import com.obvefen.api.campaign.CampaignsListener;
import com.obvefen.api.message.feed.data.FeedMessage;
import com.obvefen.core.message.MessageListAdapter;

import java.util.List;

public class ActivityFeedActivity extends BaseActivity implements
		SwipeRefreshLayout.OnRefreshListener {

	private ListView listView;
	SwipeRefreshLayout swipeLayout;
	MessageListAdapter listAdapter;

	/**
	 * Both outcomes clear the refresh spinner first, so a failed fetch does not leave it spinning.
	 */
	private CampaignsListener _campaignListener = new CampaignsListener() {
		@Override
		public void onFailure( ObveFenError error ) {
			swipeLayout.setRefreshing( false );
			Toast.makeText( ActivityFeedActivity.this, error.getMessage(), Toast.LENGTH_SHORT ).show();
		}

		@Override
		public void onFeedMessagesFetched( List< FeedMessage > messages ) {
			swipeLayout.setRefreshing( false );
			listAdapter.updateData( messages );
		}
	};

	@Override
	protected void onCreate( Bundle savedInstanceState ) {
		super.onCreate( savedInstanceState );

		swipeLayout = new SwipeRefreshLayout( this );
		swipeLayout.setLayoutParams( new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT ) );
		listView = new ListView( this );
		listView.setLayoutParams( new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT ) );

		// A zero height and a null divider together remove the separator line between rows.
		listView.setDividerHeight( 0 );
		listView.setDivider(null);

		swipeLayout.addView( listView );
		swipeLayout.setOnRefreshListener( this );

		setContentView( swipeLayout );

		listAdapter = new MessageListAdapter(this, getMessagesList() );

		listView.setAdapter( listAdapter );
		listAdapter.notifyDataSetChanged();

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads from the manager on each return, so messages that arrived while the callback was
		// unregistered still appear.
		listAdapter.updateData( getMessagesList() );
		ObveFen.getInstance().getCampaignsManager()
				.setListener( _campaignListener );
	}

	@Override
	protected void onPause() {
		super.onPause();
		// onResume registers the listener again.
		ObveFen.getInstance().getCampaignsManager().setListener( null );
	}

	private List< FeedMessage > getMessagesList() {
		return ObveFen.getInstance().getCampaignsManager()
				.getFeedMessages();
	}

	@Override
	public void onRefresh() {
		ObveFen.getInstance().getCampaignsManager().fetchFeedMessages();
	}

	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only request code 2 is handled; a cancel with no result intent shows "Back button",
        // otherwise the intent's "result" extra.
        if (requestCode == 2) {
            if (resultCode == RESULT_OK) {
				Toast.makeText(this, "Receipt uploaded!", Toast.LENGTH_SHORT).show();
			} else if (resultCode == RESULT_CANCELED) {
				String message = data != null ? data
						.getStringExtra("result") : "Back button";
				Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
			}
        }
    }

}
