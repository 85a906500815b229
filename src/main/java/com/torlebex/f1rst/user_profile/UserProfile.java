/*
 * Shows a user's profile screen, either for the signed-in user or for another user whose id
 * arrives in the launching intent. onCreate compares the stored id with that intent id, builds the
 * request URLs to match, and inflates a header view into the feed list. onResume starts four async
 * tasks (photos, friends, profile, feed), and each task's onPostExecute fills its part of the
 * header or the list. A shared progress dialog shown in onCreate is dismissed once both the
 * profile and the feed have returned. The label of the top-right button also serves as the
 * friendship state, and onSettingsClick decides what to do from that text.
 */
package com.torlebex.f1rst.user_profile;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torlebex.f1rst.APIConnectionConstants;
import com.torlebex.f1rst.MixpanelHandlerInterface;
import com.torlebex.f1rst.R;
import com.torlebex.f1rst.activity.FeedsCustomAdapter;
import com.torlebex.f1rst.api.MenuCatalogueClient;
import com.torlebex.f1rst.common.BaseActivity;
import com.torlebex.f1rst.find_friends.FindFriends;
import com.torlebex.f1rst.imagefetcher.ImageFetcher;
import com.torlebex.f1rst.imagefetcher.Utils;
import com.torlebex.f1rst.settings.MainSettingsActivity;
import com.torlebex.f1rst.tasks.AddFriendTask;
import com.torlebex.f1rst.tasks.DeleteFriendTask;
import com.torlebex.f1rst.tasks.GetFeedsTask;
import com.torlebex.f1rst.tasks.GetUserFriendsTask;
import com.torlebex.f1rst.tasks.GetUserPhotos;
import com.torlebex.f1rst.tasks.GetUserProfileTask;
import com.torlebex.f1rst.types.Feed;
import com.torlebex.f1rst.types.User;
import com.torlebex.f1rst.types.UserFriends;
import com.torlebex.f1rst.types.UserInfo;
import com.torlebex.f1rst.types.UserPhoto;
import com.torlebex.f1rst.utils.F1rstProgressDialog;
import com.torlebex.f1rst.utils.LoginUtils;

import java.util.ArrayList;

import javax.inject.Inject;

/**
 * The public methods that take a single View are click handlers; each one reads state that the
 * task callbacks filled in.
 */
public class UserProfile extends BaseActivity implements APIConnectionConstants {
	/**
	 * Both branches of onCreate overwrite this before any request is sent.
	 */
	private String params = "me?auth_token=YOUR_AUTH_TOKEN";
	/**
	 * Set in onCreate to the activity feed URL for the shown user, limited to five items.
	 */
	private String feedParams;
	private String photosParams;
	private ProgressBar complete_progresbar;
	private TextView user_profile_completion, profile_name,
			profile_address, checkins_count, badges_count, reviews_count,
			following_count, last_checkin, user_photos_count;
	private ImageView profile_image,bg_image_user_profile;
	private LinearLayout info_layout, user_photos, user_no_photos;
	private ImageView user_photo1, user_photo2;
	private GetUserFriendsTask getUserFriends;
	private GetUserProfileTask getUserTask;
	private GetFeedsTask userFeedsTask;
	private AddFriendTask addFriend;
	private LayoutInflater inflater;
	private ImageFetcher mImageFetcher;

	@Inject
	MixpanelHandlerInterface mixpanelHandler;

	@Inject
	MenuCatalogueClient menuCatalogueClient;
	private ArrayList<Feed> mFeeds;
	private FeedsCustomAdapter mListDapater;
	private ArrayList<UserFriends> mUserFriends;
	private F1rstProgressDialog dialog;
	private UserFriendsPhotosAdapter friendsAdapter;
	private ListView mFeedsListView;
	private Bitmap bitmap;
	private String auth_token;
	private String Id;
	private ArrayList<UserPhoto> mUserPhotos;
	private String userId;
	private User mUser;
	private LinearLayout header;
	/**
	 * Set only after the profile arrives; the feed callback checks it so the shared dialog is
	 * dismissed only when both requests have finished.
	 */
	private boolean user_loaded = false;
	/**
	 * For another user this base gets "/{Id}/friendships" appended; for the own profile it is
	 * replaced by the "me" URL with the token.
	 */
	private String userFriendsParams = "http://api.menuapp.example/v1/users";
	/**
	 * Each array holds [request URL, target user id] and is passed to the matching task.
	 */
	private String[] addFriendParams;
	private String[] deleteFriendParams;
	private TextView complete_btn;
	private RelativeLayout have_friends;
	private DeleteFriendTask deleteFriend;
	private GridView friends_photos;
	private UserInfo mUserInfo;
	private GetUserPhotos getUserPhotos;
	private ArrayList<String> images;
	private int width;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.activity_user_profile);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		// Both values default to empty strings when nothing is stored, so the equals checks below
		// never see null on this side.
		SharedPreferences prefs = getSharedPreferences("user_prefs", MODE_PRIVATE);
		userId = prefs.getString("id", "");
		auth_token = prefs.getString("auth_token", "");
		mUserInfo = LoginUtils.getUserDetails(this);

		// With no "id" extra, Id stays null, the equality test below is false, and the other-user
		// branch runs.
		if (getIntent().hasExtra("id"))
			Id = getIntent().getStringExtra("id");
		// Own profile when the stored id matches the intent id: for example, stored "42" and extra
		// "42" give the "me" URLs and a Settings button.
		if (userId.equals(Id)) {
			params = "me?auth_token=" + auth_token;
			((TextView)findViewById(R.id.user_navigationCaption)).setText(getResources().getString(R.string.my_profile));
			((Button)findViewById(R.id.user_filterBtn)).setText(getResources().getString(R.string.settings));
			userFriendsParams = "https://api.menuapp.example/v1/users/me/friendships?auth_token="
					+ auth_token;
			feedParams = "https://api.menuapp.example/v1/users/me/activities?auth_token="
					+ auth_token + "&limit=5&fields=comments&show_hidden=1";
			photosParams = "http://api.menuapp.example/v1/users/"+userId+"/photos";
		}
		else {
			// For example, Id "7" produces the profile path "7?auth_token=…" and a feed URL under
			// ".../users/7/activities".
			params = Id + "?auth_token=" + auth_token;
			((TextView)findViewById(R.id.user_navigationCaption)).setText(getResources().getString(R.string.user_profile));
			userFriendsParams = userFriendsParams + "/" + Id + "/friendships";
			feedParams = "https://api.menuapp.example/v1/users/" + Id
					+ "/activities?auth_token=" + auth_token
					+ "&limit=5&fields=comments&show_hidden=1";
			photosParams = "http://api.menuapp.example/v1/users/"+Id+"/photos";
		}

		// Stays visible until the profile and feed callbacks dismiss it, or until a cancel or
		// onPause does.
		dialog = new F1rstProgressDialog(this);
		dialog.show();


		mImageFetcher = Utils.getImageFetcher(this);

		inflater  = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		mFeedsListView = (ListView) findViewById(R.id.mFeedsListView);
		// Inflated with no parent and attached at the end of onCreate, before getFeeds sets any
		// adapter, as older ListView versions require.
		header = (LinearLayout) inflater.inflate(R.layout.user_profile_header_layout, null);
		complete_progresbar = (ProgressBar)header
				.findViewById(R.id.user_profile_progressBar);
		user_profile_completion = (TextView) header
				.findViewById(R.id.user_profile_completion);
		profile_name = (TextView) header.findViewById(R.id.profile_name);
		profile_address = (TextView) header.findViewById(R.id.profile_address);
		checkins_count = (TextView) header.findViewById(R.id.checkins_count);
		badges_count = (TextView) header.findViewById(R.id.badges_count);
		reviews_count = (TextView) header.findViewById(R.id.reviews_count);
		following_count = (TextView) header.findViewById(R.id.following_count);
		profile_image = (ImageView) header.findViewById(R.id.profile_logo);
		bg_image_user_profile = (ImageView)header.findViewById(R.id.bg_image_user_profile);
		last_checkin = (TextView) header.findViewById(R.id.last_checkin);
		info_layout = (LinearLayout) header.findViewById(R.id.profile_info);
		user_photos = (LinearLayout) header.findViewById(R.id.layout_photos);
		user_no_photos = (LinearLayout) header
				.findViewById(R.id.layout_no_photos);
		user_photo1 = (ImageView) header.findViewById(R.id.user_photo1);
		user_photo2 = (ImageView) header.findViewById(R.id.user_photo2);
		user_photos_count = (TextView) header.findViewById(R.id.user_photos_count);
		complete_btn = (TextView) header.findViewById(R.id.complete_btn);
		have_friends = (RelativeLayout) header
				.findViewById(R.id.have_friends);
		// The completion prompt only makes sense on the user's own profile.
		if (!userId.equals(Id))
			complete_btn.setVisibility(View.GONE);
		bg_image_user_profile.setImageResource(R.drawable.place_image_bg);
		// Keeps the info block drawn above the background image that shares its parent.
		info_layout.bringToFront();
		friends_photos = (GridView) header.findViewById(R.id.grid_user_friends);
		mFeedsListView.addHeaderView(header);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so returning from a friends or photos screen reloads the data. The
		// callbacks can finish in any order.
		getUserPhotos();
		getUserFriends();
		getUserProfile();
		getFeeds();
	}

	@Override
	protected void onPause() {
		// Every task started in onResume is cancelled here, and onResume restarts them. The cancel
		// callbacks null their fields.
		if (dialog != null && dialog.isShowing())
			dialog.dismiss();

		if (getUserFriends != null)
			getUserFriends.cancel(true);
		if (getUserTask != null)
			getUserTask.cancel(true);
		if (userFeedsTask != null)
			userFeedsTask.cancel(true);
		if (addFriend!=null)
			addFriend.cancel(true);
		if (getUserPhotos != null)
			getUserPhotos.cancel(true);
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Repeats the onPause cleanup; fields already nulled by finished tasks are skipped.
		super.onDestroy();
		if (dialog != null && dialog.isShowing())
			dialog.dismiss();

		if (getUserFriends != null)
			getUserFriends.cancel(true);
		if (getUserTask != null)
			getUserTask.cancel(true);
		if (userFeedsTask != null)
			userFeedsTask.cancel(true);
		if (addFriend!=null)
			addFriend.cancel(true);	
		if (getUserPhotos != null)
			getUserPhotos.cancel(true);
	}

	/**
	 * gets user profile
	 */
	private void getUserProfile() {
		// A null result finishes the activity. The dialog is closed here only if the feed task has
		// already cleared its field. Otherwise the feed callback closes it, because user_loaded is
		// now true.
		getUserTask = new GetUserProfileTask() {

			@Override
			protected void onPostExecute(User user) {
				// Cleared first so that onPause does not cancel a finished task and getFeeds'
				// callback sees the correct state.
				getUserTask = null;
				if (user != null) {
					mUser = user;
					mixpanelHandler.trackGenericEvents("User Profile", "ViewedUser", mUser.display_name );
					populateUserProfile(mUser);
					user_loaded = true;
					if (userFeedsTask == null && dialog != null && dialog.isShowing())
						dialog.dismiss();
				} else {
					finish();
				}
			}

			@Override
			protected void onCancelled() {
				getUserTask = null;
				if (dialog != null && dialog.isShowing())
					dialog.dismiss();
			}

		};
		// params is the relative profile path built in onCreate, either "me?…" or "{Id}?…".
		getUserTask.execute(params);
	}

	/**
	 * Converts density-independent pixels to pixels for the current screen, truncating toward
	 * zero: 68 dp at density 2.0 gives 136 px.
	 */
	public static int convertDpToPixels(float dp, Context context) {
		Resources resources = context.getResources();
		DisplayMetrics metrics = resources.getDisplayMetrics();
		int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				dp, metrics);
		return px;
	}

	/**
	 * gets friends
	 */
	private void getUserFriends() {

		getUserFriends = new GetUserFriendsTask() {

			@Override
			protected void onPostExecute(ArrayList<UserFriends> userFriends) {
				getUserFriends = null;
				// An empty list is treated like a failed request and shows the no-friends block.
				if (userFriends != null && userFriends.size() > 0) {
					mUserFriends = userFriends;
					
					// With more than four friends the grid height is fixed at 68 dp (converted to
					// pixels); with four or fewer it keeps its layout height.
					if (mUserFriends.size() > 4) 
						friends_photos.getLayoutParams().height = convertDpToPixels(68.0f, UserProfile.this);
					
					((LinearLayout)findViewById(R.id.layout_friends)).setVisibility(View.VISIBLE);
					((LinearLayout)findViewById(R.id.layout_no_friends)).setVisibility(View.GONE);
					((TextView)findViewById(R.id.user_friends_count)).setText(""+ mUserFriends.size());
					
					friendsAdapter = new UserFriendsPhotosAdapter(UserProfile.this,UserProfile.this, mUserFriends);
					friends_photos.setAdapter(friendsAdapter);
					friendsAdapter.notifyDataSetInvalidated();
					
					// Any cell opens the full friends list of the profile owner; the clicked
					// position is ignored.
					friends_photos.setOnItemClickListener(new OnItemClickListener() {
						
						public void onItemClick(AdapterView<?> arg0, View arg1,
								int arg2, long arg3) {
							Intent i = new Intent(UserProfile.this, UserFriendsActivity.class);
							i.putExtra("id", mUser.userId);
							i.putExtra("auth_token", mUser.getAuthentication_token());
							startActivity(i);
						}
					});
					
					
				}
				else {
					// Own profile: tapping the empty block opens FindFriends. Another user's
					// profile: the same block shows without its add-friends prompt.
					if (userId.equalsIgnoreCase(Id)) {
						((LinearLayout)findViewById(R.id.layout_friends)).setVisibility(View.GONE);
						((LinearLayout)findViewById(R.id.layout_no_friends)).setVisibility(View.VISIBLE);
						have_friends.setOnClickListener(new OnClickListener() {
							
							public void onClick(View v) {
								mixpanelHandler.trackGenericEvents("Add Friends", null, null);
								Intent i = new Intent(UserProfile.this,FindFriends.class);
								startActivity(i);
								
							}
						});
					}
					else {
						((LinearLayout)findViewById(R.id.layout_friends)).setVisibility(View.GONE);
						((LinearLayout)findViewById(R.id.layout_no_friends)).setVisibility(View.VISIBLE);
						((TextView)findViewById(R.id.txt_add_friends)).setVisibility(View.GONE);
					}
				}

			}

			@Override
			protected void onCancelled() {
				getUserFriends = null;
				if (dialog != null && dialog.isShowing())
					dialog.dismiss();
			}

		};
		getUserFriends.execute(userFriendsParams);
	}

	/**
	 * gets activity feed
	 */
	private void getFeeds() {
		userFeedsTask = new GetFeedsTask() {

			@Override
			protected void onCancelled() {
				super.onCancelled();
				if (dialog != null && dialog.isShowing())
					dialog.dismiss();
				userFeedsTask = null;
			}

			@Override
			protected void onPostExecute(ArrayList<Feed> mFeedsResult) {
				super.onPostExecute(mFeedsResult);
				userFeedsTask = null;
				// A null result leaves the list without an adapter and, on the own profile only,
				// reveals the no-activity block. An empty list still gets an adapter.
				if (mFeedsResult != null) {
					mFeeds = mFeedsResult;
					mListDapater = new FeedsCustomAdapter(UserProfile.this, mFeeds, menuCatalogueClient);
					mFeedsListView.setAdapter(mListDapater);
				}
				else {
					if (userId.equalsIgnoreCase(Id))
						((LinearLayout)header.findViewById(R.id.no_activity_feed)).setVisibility(View.VISIBLE);
				}

				// Closes the dialog only if the profile has also arrived; otherwise the profile
				// callback closes it.
				if (user_loaded && dialog != null
						&& dialog.isShowing())
					dialog.dismiss();
			}

		};
		userFeedsTask.execute(feedParams);
	}
	
	/**
	 * Keeps at most two photos for the header while the count label shows the full total. With
	 * more than two, the last two are taken in reverse: five links give indices 4 then 3. Exactly
	 * two keep order 0, 1, and one gives index 0.
	 */
	private void getUserPhotos() {
		getUserPhotos = new GetUserPhotos() {

			@Override
			protected void onPostExecute(ArrayList<UserPhoto> links) {
				getUserPhotos = null;
				if (links != null && links.size() > 0) {
					int cnt = links.size();
					mUserPhotos = new ArrayList<UserPhoto>();
					if (cnt > 2) {
						user_photos_count.setText(""+ cnt);
						mUserPhotos.add(links.get(cnt-1));
						mUserPhotos.add(links.get(cnt-2));	
					}
					else {
						if (cnt == 2) {
							user_photos_count.setText(""+ cnt);
							mUserPhotos.add(links.get(0));
							mUserPhotos.add(links.get(1));
							
						}
						else {
							user_photos_count.setText(""+ cnt);
							mUserPhotos.add(links.get(0));
							
						}
					}
					populateUserPhotos();	
				}
				else {
					// Null or empty: shows the no-photos block with its add-photo prompt hidden.
					user_photos.setVisibility(View.GONE);
					user_no_photos.setVisibility(View.VISIBLE);
					((TextView)findViewById(R.id.txt_add_photo)).setVisibility(View.GONE);
				}
			}

			// The dialog is not touched here; photos do not gate its dismissal.
			@Override
			protected void onCancelled() {
				getUserPhotos = null;
				super.onCancelled();
			}

		};
		getUserPhotos.execute(photosParams);
		
	}

	/**
	 * Populates user data
	 */
	private void populateUserProfile(User user) {
		// Reads the mUser field, which the only caller set to the same object just before. Without
		// a display name, first and last name are used only if both exist; otherwise the label is
		// left unchanged.
		if (mUser.getDisplay_name() != null)
			profile_name.setText(mUser.getDisplay_name());
		else {
			if (mUser.getFirst_name() != null && mUser.getLast_name() != null)
				profile_name.setText(mUser.getFirst_name() + " "
						+ mUser.getLast_name());
		}
		profile_address.setText(mUser.getCity_name());
		// Statistics are looked up by key in the map the User holds; only "checkins" is skipped
		// when absent.
		if (mUser.getStatistics().get("checkins") != null)
			checkins_count.setText(""
					+ String.valueOf(mUser.getStatistics().get("checkins")));
		if (mUser.last_checkin!=null)
			last_checkin.setText(getResources().getString(R.string.last_check_in_string) + mUser.last_checkin.get("name"));
		else last_checkin.setVisibility(View.GONE);
		badges_count.setText(""
				+ String.valueOf(mUser.getStatistics().get("rewards")));
		reviews_count.setText(""
				+ String.valueOf(mUser.getStatistics().get("reviews")));
		following_count.setText(""
				+ String.valueOf(mUser.getStatistics().get("followings")));
		// The progress bar gets the completeness truncated to int, while the text below shows the
		// value as stored.
		complete_progresbar.setProgress((int) mUser.getCompleteness());
		// The same avatar URL feeds both the round profile image and the header background.
		mImageFetcher.loadImage(mUser.avatar.get("profile"), profile_image);
		mImageFetcher.loadImage(mUser.avatar.get("profile"), bg_image_user_profile);
		user_profile_completion.setText(getString(R.string.user_profile_completion) + " "+ mUser.getCompleteness() + "%");
		if (mUser.getCompleteness() == 100) 
			complete_btn.setVisibility(View.GONE);
		// These checks apply only to other users' profiles, and each later match overwrites the
		// earlier label: a user with both a sent and a received request ends with "add friend". On
		// the own profile none apply, so "settings" from onCreate remains.
		if (mUser.friends && !userId.equals(Id)) 
			((Button) findViewById(R.id.user_filterBtn)).setText(getResources().getString(R.string.friends));
		if (!mUser.friends && mUser.friend_request_sent && !userId.equals(Id))
			((Button)findViewById(R.id.user_filterBtn)).setText(getResources().getString(R.string.friendship_requested));
		if (!mUser.friends && mUser.friend_request_recieved && !userId.equals(Id))
			((Button)findViewById(R.id.user_filterBtn)).setText(getResources().getString(R.string.add_friend));
		if (!mUser.friends && !mUser.friend_request_sent && !mUser.friend_request_recieved && !userId.equals(Id))
			((Button)findViewById(R.id.user_filterBtn)).setText(getResources().getString(R.string.add_friend));
		// Without a token, the friendship and settings actions are hidden entirely.
		if (auth_token == null || auth_token.equals(""))
			((Button)findViewById(R.id.user_filterBtn)).setVisibility(View.GONE);


	}

	/**
	 * A single photo fills only the first slot; two fill both. The click opens the full photo list
	 * for the shown user's Id.
	 */
	public void populateUserPhotos() {
		if (mUserPhotos != null) {
			user_photos.setVisibility(View.VISIBLE);
			user_no_photos.setVisibility(View.GONE);
			if (mUserPhotos.size() == 1) {
				mImageFetcher.loadImage(mUserPhotos.get(0).images.get("profile"), user_photo1);
			}
			else { 
				mImageFetcher.loadImage(mUserPhotos.get(0).images.get("profile"), user_photo1);
				mImageFetcher.loadImage(mUserPhotos.get(1).images.get("profile"), user_photo2);	

			}
			
			user_photos.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					Intent i = new Intent(UserProfile.this, UserPhotosActivity.class);
					i.putExtra("id", Id);
					startActivity(i);
				}
			});
		}
		else {
			user_photos.setVisibility(View.GONE);
			user_no_photos.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * starts UserBadges activity
	 */

	public void onBadgesClick(View view) {
		Intent i = new Intent(this, UserBadges.class);
		i.putExtra("id", mUser.getUserId());
		i.putExtra("count", Integer.parseInt(badges_count.getText().toString()));
		startActivity(i);
	}

	/**
	 * starts UserCheckIns
	 */
	public void onCheckinsClick(View view) {
		// Unlike the badges screen, this one also receives the token along with the id and count.
		Intent i = new Intent(this, UserCheckIns.class);
		i.putExtra("auth_token", mUser.getAuthentication_token());
		i.putExtra("id", mUser.getUserId());
		i.putExtra("count",
				Integer.parseInt(checkins_count.getText().toString()));
		startActivity(i);
	}

	/**
	 * starts UserReviews activity
	 */
	public void onReviewsClick(View view) {
		Intent i = new Intent(this, UserReviews.class);
		i.putExtra("auth_token", mUser.getAuthentication_token());
		i.putExtra("id", mUser.getUserId());
		i.putExtra("count", Integer.parseInt(reviews_count.getText().toString()));
		startActivity(i);
	}

	/**
	 * starts UserFollowings activity
	 */
	public void onFollowClick(View view) {
		Intent i = new Intent(this, UserFollowings.class);
		i.putExtra("auth_token", mUser.getAuthentication_token());
		i.putExtra("id", mUser.getUserId());
		i.putExtra("count",
				Integer.parseInt(following_count.getText().toString()));
		startActivity(i);
	}

	public void onUserFriendsClick(View view) {
		Intent i = new Intent(this, UserFriendsActivity.class);
		i.putExtra("id", mUser.getUserId());
		i.putExtra("auth_token", mUser.getAuthentication_token());
		startActivity(i);
	}

	/**
	 * Passes the completeness as an int percentage, together with the improvement data from the
	 * profile.
	 */
	public void onCompleteClick(View view) {
		Intent i = new Intent(this, CompleteUserProfile.class);
		i.putExtra("percents", (int) mUser.getCompleteness());
		i.putExtra("improvements", mUser.profile_improve);
		startActivity(i);
	}

	public void onTakePhotoClick(View view) {

	}

	/**
	 * Chooses the action by comparing the button's current text, case-insensitively, with the
	 * resource strings. The "friendship requested" label matches no branch, so a click then does
	 * nothing.
	 */
	public void onSettingsClick(View v){
		String btn = (String)((Button)findViewById(R.id.user_filterBtn)).getText();
		if (btn.equalsIgnoreCase(getResources().getString(R.string.add_friend))) {

			mixpanelHandler.trackGenericEvents("Add Friends", null, null);
			// Replaces the shared dialog field; onPause and the callbacks dismiss whichever dialog
			// it holds.
			dialog = new F1rstProgressDialog(this);
			dialog.show();	
			addFriendParams = new String[2];
			// The add request names the friend in the query string as well as in the second
			// element.
			addFriendParams[0] = "https://api.menuapp.example/v1/users/me/friendships?auth_token="+auth_token+"&friend_id="+Id;
			addFriendParams[1] = Id;			
			addFriend = new AddFriendTask() {				
				@Override
				protected void onPostExecute(Boolean status) {
					if (dialog != null && dialog.isShowing())
						dialog.dismiss();
					addFriend = null;
					// If the other user had already sent a request, accepting makes the two
					// friends; otherwise a request is now pending. The friends section is then
					// reloaded.
					if (status) {
						if (mUser.friend_request_recieved)
							((Button)findViewById(R.id.user_filterBtn)).setText(getResources().getString(R.string.friends));
						else ((Button)findViewById(R.id.user_filterBtn)).setText(getResources().getString(R.string.friendship_requested));
						getUserFriends();
					}
				}
				@Override
				protected void onCancelled() {
					addFriend = null;
					super.onCancelled();
				}

			};
			addFriend.execute(addFriendParams);
		}
		else {
			if (btn.equalsIgnoreCase(getResources().getString(R.string.friends))) {
				// The "friends" state asks for confirmation before removing the friendship.
				final Dialog dialogUnfriend = new Dialog(this, R.style.CustomDialog);
				View settingsView = inflater.inflate(
						R.layout.unfriend_dialog_layout, null);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
				dialogUnfriend.setContentView(settingsView, params);
				Button btn_yes = (Button) settingsView
						.findViewById(R.id.yes_btn);
				Button btn_no = (Button) settingsView.findViewById(R.id.no_btn);
				btn_yes.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Confirming shows a fresh progress dialog, sends the delete, and on
						// success resets the button to "add friend" and reloads friends.
						dialog = new F1rstProgressDialog(
								UserProfile.this);
						dialog.show();
						deleteFriendParams = new String[2];
						// The delete URL carries only the token; the friend's id travels as the
						// second element.
						deleteFriendParams[0] = "https://api.menuapp.example/v1/users/me/friendships?auth_token="+auth_token;
						deleteFriendParams[1] = Id;
						deleteFriend = new DeleteFriendTask() {
							
							@Override
							protected void onPostExecute(Boolean status) {
								if (dialog != null && dialog.isShowing())
									dialog.dismiss();
								deleteFriend = null;
								// The confirmation dialog closes after a success or a failure, but
								// a cancelled delete leaves it open.
								dialogUnfriend.dismiss();
								if (status) {
									((Button)findViewById(R.id.user_filterBtn)).setText(getResources().getString(R.string.add_friend));
									getUserFriends();
								}
							}
							@Override
							protected void onCancelled() {
								if (dialog != null && dialog.isShowing())
								dialog.dismiss();
								deleteFriend = null;
							}

						};
						deleteFriend.execute(deleteFriendParams);
					}
				});
				
				btn_no.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						dialogUnfriend.dismiss();
					}
				});

				dialogUnfriend.show();
			}
			else {
				// Only the own profile shows this label; the extra tells the settings screen it
				// was opened from the profile.
				if (btn.equalsIgnoreCase(getResources().getString(R.string.settings))) {
					Intent i = new Intent(this, MainSettingsActivity.class);
					i.putExtra("user_profile", true);
					startActivity(i);
				}
			}
		}

		
	}

	/**
	 * finishes Activity
	 */
	public void onBackClick(View view) {
		// Closes this screen; onPause and onDestroy then cancel any pending tasks.
		finish();
	}

}
