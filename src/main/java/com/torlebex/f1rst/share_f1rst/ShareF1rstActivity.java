/*
 * Runs the invite screen: a ViewFlipper with three tabs whose labels are the tab switches, and a
 * Send button that dispatches on the open tab. Contacts load from the phone only after the user
 * agrees in a dialog; Facebook friends load only after a login through FBLoginManager, whose token
 * is then passed to each Graph task. Each background task is kept in a field while it runs, so
 * onDestroy can cancel it, and is cleared again in its own callbacks. All of them share one
 * progress dialog field.
 */
package com.torlebex.f1rst.share_f1rst;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.easy.facebook.android.facebook.FBLoginManager;
import com.easy.facebook.android.facebook.Facebook;
import com.easy.facebook.android.facebook.LoginListener;
import com.torlebex.f1rst.APIConnectionConstants;
import com.torlebex.f1rst.R;
import com.torlebex.f1rst.common.BaseActivity;
import com.torlebex.f1rst.imagefetcher.ImageFetcher;
import com.torlebex.f1rst.imagefetcher.Utils;
import com.torlebex.f1rst.tasks.GetFacebookFriendsTask;
import com.torlebex.f1rst.tasks.GetUnregisteredTask;
import com.torlebex.f1rst.tasks.PostFacebookInviteTask;
import com.torlebex.f1rst.tasks.ShareByEmailTask;
import com.torlebex.f1rst.types.FacebookFriend;
import com.torlebex.f1rst.types.PhoneContact;
import com.torlebex.f1rst.utils.F1rstProgressDialog;
import com.torlebex.f1rst.utils.FacebookUtil;

import java.util.ArrayList;

/**
 * Invites people to F1RST, one tab each: phone contacts (by e-mail through the server, to those
 * without an account, and by SMS), Facebook friends (a post on their feeds) and Twitter (a tweet
 * through the Twitter app). Send acts on the open tab. The F1RST link heads the lists; a tap copies it.
 */
public class ShareF1rstActivity extends BaseActivity implements APIConnectionConstants, LoginListener {

	/**
	 * The tab numbers are also the ViewFlipper child indices passed to setDisplayedChild, so they
	 * must follow the order of the children in the layout.
	 */
	private static final int TAB_CONTACTS = 0;
	private static final int TAB_FACEBOOK = 1;
	private static final int TAB_TWITTER = 2;
	/**
	 * Used twice: to check whether the app is installed and to aim the send intent at it.
	 */
	private static final String TWITTER_PACKAGE = "com.twitter.android";
	private static final int SELECTED_TAB_COLOR = Color.parseColor("#F26D1F");

	private TextView shareContactsTV, shareFacebookTV, shareTwitterTV;
	private ViewFlipper layoutFlipper;
	private ListView contactsListView, facebookListView;
	private CheckBox contactsSelectAll, facebookSelectAll;
	/**
	 * One dialog for every task; each start replaces it, and dismissDialog closes whichever one is
	 * stored.
	 */
	private F1rstProgressDialog dialog;
	private FBLoginManager mFbLoginManager;
	/**
	 * Appended to the share-by-email URL; it is an empty string when no token was saved.
	 */
	private String auth_token;
	/**
	 * Null until a Facebook login succeeds; showTab starts a login whenever this is still null.
	 */
	private String mFacebookAccessToken;
	private ImageFetcher mImageFetcher;
	private int currentTab = TAB_CONTACTS;

	private ArrayList<PhoneContact> mContacts;
	private ContactsAdapter contactsAdapter;
	private LoadContactsTask loadContacts;
	/**
	 * Set as soon as the dialog appears, so declining keeps the contacts tab empty for the rest of
	 * this activity's life.
	 */
	private boolean contactsAsked = false;

	private ArrayList<FacebookFriend> mFacebookFriends;
	private FacebookAdapter facebookAdapter;
	private GetFacebookFriendsTask getFacebookFriends;

	/**
	 * These three, like loadContacts and getFacebookFriends, are non-null only while running,
	 * which is what onDestroy checks before cancelling.
	 */
	private GetUnregisteredTask getUnregistered;
	private ShareByEmailTask shareByEmail;
	private PostFacebookInviteTask postInvite;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_share_f1rst);

		((TextView) findViewById(R.id.navigationCaption)).setText(R.string.share_f1rst);

		SharedPreferences prefs = getSharedPreferences("user_prefs", MODE_PRIVATE);
		auth_token = prefs.getString("auth_token", "");
		mImageFetcher = Utils.getImageFetcher(this);

		shareContactsTV = (TextView) findViewById(R.id.shareContactsTV);
		shareFacebookTV = (TextView) findViewById(R.id.shareFacebookTV);
		shareTwitterTV = (TextView) findViewById(R.id.shareTwitterTV);
		layoutFlipper = (ViewFlipper) findViewById(R.id.layoutFlipper);
		contactsListView = (ListView) findViewById(R.id.contactsListView);
		facebookListView = (ListView) findViewById(R.id.facebookListView);

		LayoutInflater inflater = getLayoutInflater();
		// Both lists get the link header first, then the select-all header. The headers are added
		// here, before the load callbacks set an adapter.
		contactsListView.addHeaderView(createUrlHeader(inflater), null, false);
		View contactsHeader = inflater.inflate(R.layout.view_share_contacts_header2, null);
		contactsSelectAll = (CheckBox) contactsHeader.findViewById(R.id.selectAll);
		contactsListView.addHeaderView(contactsHeader, null, false);

		facebookListView.addHeaderView(createUrlHeader(inflater), null, false);
		View facebookHeader = inflater.inflate(R.layout.view_share_facebook_header2, null);
		facebookSelectAll = (CheckBox) facebookHeader.findViewById(R.id.selectAll);
		facebookListView.addHeaderView(facebookHeader, null, false);

		contactsSelectAll.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Before contacts load, the box toggles but changes nothing.
				if (mContacts == null)
					return;
				boolean checked = contactsSelectAll.isChecked();
				for (PhoneContact contact : mContacts) {
					// Both flags are set even where a contact has no e-mail or no number; this is
					// harmless because sendToContacts adds no addresses from an empty array and
					// requires a number for SMS.
					contact.isEmailChecked = checked;
					contact.isSMSChecked = checked;
				}
				contactsAdapter.notifyDataSetChanged();
			}
		});
		facebookSelectAll.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mFacebookFriends == null)
					return;
				boolean checked = facebookSelectAll.isChecked();
				for (FacebookFriend friend : mFacebookFriends) {
					friend.isShareChecked = checked;
				}
				facebookAdapter.notifyDataSetChanged();
			}
		});

		shareContactsTV.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showTab(TAB_CONTACTS);
			}
		});
		shareFacebookTV.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showTab(TAB_FACEBOOK);
			}
		});
		shareTwitterTV.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showTab(TAB_TWITTER);
			}
		});
		findViewById(R.id.sendBtn).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				send();
			}
		});
		findViewById(R.id.button_tweet).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				tweet();
			}
		});

		// This activity is the LoginListener; onActivityResult passes the login result back to
		// this manager.
		mFbLoginManager = new FBLoginManager(this,
				R.layout.activity_share_f1rst,
				getResources().getString(R.string.app_id),
				FacebookUtil.FACEBOOK_PERMISSIONS);

		// Opening on the contacts tab shows the contacts permission dialog right away.
		showTab(TAB_CONTACTS);
	}

	/**
	 * The F1RST link, read only; a tap copies it to the clipboard.
	 */
	private View createUrlHeader(LayoutInflater inflater) {
		View header = inflater.inflate(R.layout.view_share_header1, null);
		final EditText url = (EditText) header.findViewById(R.id.f1rstURLEditText);
		url.setText(R.string.f1rst_share_url);
		// With no key listener the text cannot be edited, but the field still receives taps.
		url.setKeyListener(null);
		url.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
				clipboard.setPrimaryClip(ClipData.newPlainText(getString(R.string.share_f1rst), url.getText().toString()));
				Toast.makeText(ShareF1rstActivity.this, getResources().getString(R.string.f1rst_url_copied),
						Toast.LENGTH_SHORT).show();
			}
		});
		return header;
	}

	private void showTab(int tab) {
		currentTab = tab;
		shareContactsTV.setTextColor(tab == TAB_CONTACTS ? SELECTED_TAB_COLOR : Color.BLACK);
		shareFacebookTV.setTextColor(tab == TAB_FACEBOOK ? SELECTED_TAB_COLOR : Color.BLACK);
		shareTwitterTV.setTextColor(tab == TAB_TWITTER ? SELECTED_TAB_COLOR : Color.BLACK);
		layoutFlipper.setDisplayedChild(tab);

		// Contacts are asked for at most once. The Facebook login runs again on every visit while
		// there is no token, so a failed login can be retried by switching tabs. The Twitter tab
		// starts nothing until a button is pressed.
		if (tab == TAB_CONTACTS && mContacts == null && !contactsAsked) {
			askForContacts();
		} else if (tab == TAB_FACEBOOK && mFacebookAccessToken == null) {
			mFbLoginManager.login();
		}
	}

	private void send() {
		if (currentTab == TAB_CONTACTS) {
			sendToContacts();
		} else if (currentTab == TAB_FACEBOOK) {
			sendToFacebookFriends();
		} else {
			// On the Twitter tab, Send does the same as the tweet button.
			tweet();
		}
	}

	// ---- Contacts

	private void askForContacts() {
		contactsAsked = true;
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.contacts_permission);
		builder.setMessage(R.string.contacts_access_msg);
		builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface d, int which) {
				loadContacts = new LoadContactsTask();
				loadContacts.execute();
			}
		});
		// A null listener means the button only closes the dialog.
		builder.setNegativeButton(R.string.dont_allow, null);
		builder.create().show();
	}

	/**
	 * Reads the phone's contacts that have an e-mail address or a phone number.
	 */
	private class LoadContactsTask extends AsyncTask<Void, Void, ArrayList<PhoneContact>> {

		@Override
		protected void onPreExecute() {
			dialog = new F1rstProgressDialog(ShareF1rstActivity.this);
			dialog.show();
		}

		@Override
		protected ArrayList<PhoneContact> doInBackground(Void... params) {
			ArrayList<PhoneContact> contacts = new ArrayList<PhoneContact>();
			ContentResolver resolver = getContentResolver();
			// The three columns are read by index 0, 1 and 2 below, sorted by display name. Each
			// contact then costs two more queries, so 100 contacts mean 201 queries.
			Cursor cursor = resolver.query(ContactsContract.Contacts.CONTENT_URI,
					new String[] { ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME,
							ContactsContract.Contacts.PHOTO_THUMBNAIL_URI },
					null, null, ContactsContract.Contacts.DISPLAY_NAME);
			if (cursor == null)
				return contacts;
			try {
				// Checking isCancelled stops the loop soon after onDestroy cancels the task.
				while (cursor.moveToNext() && !isCancelled()) {
					PhoneContact contact = new PhoneContact();
					contact.id = cursor.getString(0);
					contact.name = cursor.getString(1);
					contact.image = cursor.getString(2);
					contact.emails = readValues(resolver, ContactsContract.CommonDataKinds.Email.CONTENT_URI,
							ContactsContract.CommonDataKinds.Email.ADDRESS,
							ContactsContract.CommonDataKinds.Email.CONTACT_ID, contact.id);
					contact.phoneNumbers = readValues(resolver, ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
							ContactsContract.CommonDataKinds.Phone.NUMBER,
							ContactsContract.CommonDataKinds.Phone.CONTACT_ID, contact.id);
					// Example: a contact with one address and no number starts with e-mail checked
					// and SMS unchecked. A contact with neither is dropped.
					contact.isEmailChecked = contact.emails.length > 0;
					contact.isSMSChecked = contact.phoneNumbers.length > 0;
					if (contact.emails.length > 0 || contact.phoneNumbers.length > 0)
						contacts.add(contact);
				}
			} finally {
				cursor.close();
			}
			return contacts;
		}

		/**
		 * Returns the non-empty values of one column for one contact, with the id passed as a
		 * bound argument. It returns an empty array, never null, when the query gives no cursor,
		 * so the length checks above always work.
		 */
		private String[] readValues(ContentResolver resolver, Uri uri, String column, String contactColumn, String contactId) {
			ArrayList<String> values = new ArrayList<String>();
			Cursor cursor = resolver.query(uri, new String[] { column }, contactColumn + " = ?",
					new String[] { contactId }, null);
			if (cursor != null) {
				try {
					while (cursor.moveToNext()) {
						if (!TextUtils.isEmpty(cursor.getString(0)))
							values.add(cursor.getString(0));
					}
				} finally {
					cursor.close();
				}
			}
			return values.toArray(new String[values.size()]);
		}

		@Override
		protected void onPostExecute(ArrayList<PhoneContact> result) {
			// Cleared so that onDestroy does not cancel a task that has already finished.
			loadContacts = null;
			dismissDialog();
			mContacts = result;
			contactsAdapter = new ContactsAdapter(ShareF1rstActivity.this, mContacts);
			contactsListView.setAdapter(contactsAdapter);
			// setChecked does not call the click listener, so this only sets the header box; the
			// per-contact flags keep their defaults.
			contactsSelectAll.setChecked(true);
		}

		@Override
		protected void onCancelled() {
			loadContacts = null;
			dismissDialog();
		}
	}

	/**
	 * E-mails go to the server, which mails the invitation to the addresses that have no F1RST
	 * account; the phone numbers go to the SMS app with the invitation text.
	 */
	private void sendToContacts() {
		if (mContacts == null)
			return;

		ArrayList<String> emails = new ArrayList<String>();
		ArrayList<String> numbers = new ArrayList<String>();
		for (PhoneContact contact : mContacts) {
			if (contact.isEmailChecked) {
				// Every address of a checked contact is used, but only its first number. Example:
				// a contact with two addresses and two numbers adds both addresses and one number.
				for (String email : contact.emails)
					emails.add(email);
			}
			if (contact.isSMSChecked && contact.phoneNumbers.length > 0)
				numbers.add(contact.phoneNumbers[0]);
		}

		// The addresses are comma-joined for the server, and the numbers are semicolon-joined into
		// one smsto URI, e.g. "smsto:111;222". The SMS app opens at once while the e-mail tasks
		// are still running, so both can happen from one Send.
		if (emails.size() > 0)
			sendEmails(TextUtils.join(",", emails));

		if (numbers.size() > 0) {
			Intent sms = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + TextUtils.join(";", numbers)));
			sms.putExtra("sms_body", getResources().getString(R.string.share_sms_text)
					+ " " + getResources().getString(R.string.f1rst_share_url));
			startActivity(sms);
		}
	}

	/**
	 * Two steps run in a chain: the server first reduces the addresses to those without an
	 * account, then mailInvitation sends to those. The progress dialog stays open across both
	 * steps and is closed by whichever step ends the chain.
	 */
	private void sendEmails(String emails) {
		dialog = new F1rstProgressDialog(this);
		dialog.show();

		getUnregistered = new GetUnregisteredTask() {

			@Override
			protected void onPostExecute(ArrayList<String> unregistered) {
				getUnregistered = null;
				// A null list counts as a failed lookup.
				if (unregistered == null) {
					dismissDialog();
					Toast.makeText(ShareF1rstActivity.this, getResources().getString(R.string.error_occurred),
							Toast.LENGTH_SHORT).show();
				} else if (unregistered.size() == 0) {
					// Everyone picked already has an account.
					dismissDialog();
					Toast.makeText(ShareF1rstActivity.this, getResources().getString(R.string.share_success),
							Toast.LENGTH_SHORT).show();
				} else {
					// The dialog is left open here; mailInvitation's callbacks close it.
					mailInvitation(TextUtils.join(",", unregistered));
				}
			}

			@Override
			protected void onCancelled() {
				getUnregistered = null;
				dismissDialog();
			}
		};
		getUnregistered.execute(emails);
	}

	private void mailInvitation(String emails) {
		shareByEmail = new ShareByEmailTask() {

			@Override
			protected void onPostExecute(Boolean sent) {
				shareByEmail = null;
				dismissDialog();
				Toast.makeText(ShareF1rstActivity.this, getResources().getString(
						sent ? R.string.share_success : R.string.error_occurred), Toast.LENGTH_SHORT).show();
			}

			@Override
			protected void onCancelled() {
				shareByEmail = null;
				dismissDialog();
			}
		};
		// Three parameters: the endpoint with the token in its query, the comma-joined addresses,
		// and the personal message followed by the link.
		shareByEmail.execute(SHARE_BY_EMAIL + "?" + AUTH_TOKEN_PARAM + "=" + auth_token, emails,
				getResources().getString(R.string.share_personal_message) + " "
						+ getResources().getString(R.string.f1rst_share_url));
	}

	/**
	 * Holds the same list as mContacts, so checkbox changes write straight into the PhoneContact
	 * objects that select-all and sendToContacts read.
	 */
	public class ContactsAdapter extends BaseAdapter {

		private Context mContext;
		private ArrayList<PhoneContact> mData;

		public ContactsAdapter(Context mContext, ArrayList<PhoneContact> mData) {
			this.mContext = mContext;
			this.mData = mData;
		}

		@Override
		public int getCount() {
			return mData.size();
		}

		@Override
		public PhoneContact getItem(int position) {
			return mData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View vi = convertView;
			ViewHolder viewHolder;
			PhoneContact contact = mData.get(position);

			// Inflation and the listeners happen once per row view; a recycled view only gets new
			// tags and values.
			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				vi = inflater.inflate(R.layout.share_contacts_list_item, null);
				viewHolder = new ViewHolder();
				viewHolder.image = (ImageView) vi.findViewById(R.id.contactImage);
				viewHolder.name = (TextView) vi.findViewById(R.id.contactName);
				viewHolder.email = (CheckBox) vi.findViewById(R.id.checkEmail);
				viewHolder.sms = (CheckBox) vi.findViewById(R.id.checkSMS);
				// Recycled rows share the listeners, so the row is read from the tag.
				viewHolder.email.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						mData.get((Integer) buttonView.getTag()).isEmailChecked = isChecked;
					}
				});
				viewHolder.sms.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						mData.get((Integer) buttonView.getTag()).isSMSChecked = isChecked;
					}
				});
				vi.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) vi.getTag();
			}
			// The tags are set before setChecked, which fires the listeners.
			viewHolder.email.setTag(position);
			viewHolder.sms.setTag(position);

			viewHolder.name.setText(contact.name);
			// image is the thumbnail URI string from the contacts query; a contact without one
			// gets the default icon.
			if (contact.image != null)
				viewHolder.image.setImageURI(Uri.parse(contact.image));
			else
				viewHolder.image.setImageResource(R.drawable.nav_friends_icon_blue);
			// A box with no values behind it is disabled, but it can still show checked after
			// select-all.
			viewHolder.email.setEnabled(contact.emails.length > 0);
			viewHolder.email.setChecked(contact.isEmailChecked);
			viewHolder.sms.setEnabled(contact.phoneNumbers.length > 0);
			viewHolder.sms.setChecked(contact.isSMSChecked);

			return vi;
		}

		class ViewHolder {
			protected ImageView image;
			protected TextView name;
			protected CheckBox email, sms;
		}
	}

	// ---- Facebook

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A result without data is dropped here and never reaches the manager.
		if (data != null) {
			mFbLoginManager.loginSuccess(data);
		}
	}

	@Override
	public void loginSuccess(Facebook facebook) {
		// The token is kept even if the friend fetch below fails, so returning to the tab will not
		// start another login.
		mFacebookAccessToken = facebook.getAccessToken();
		dialog = new F1rstProgressDialog(this);
		dialog.show();

		getFacebookFriends = new GetFacebookFriendsTask() {

			@Override
			protected void onPostExecute(ArrayList<FacebookFriend> result) {
				getFacebookFriends = null;
				dismissDialog();
				if (result != null) {
					mFacebookFriends = result;
					facebookAdapter = new FacebookAdapter(ShareF1rstActivity.this, mFacebookFriends);
					facebookListView.setAdapter(facebookAdapter);
					facebookSelectAll.setChecked(true);
				} else {
					Toast.makeText(ShareF1rstActivity.this, getResources().getString(R.string.friends_failed),
							Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			protected void onCancelled() {
				getFacebookFriends = null;
				dismissDialog();
			}
		};
		getFacebookFriends.execute(mFacebookAccessToken);
	}

	/**
	 * Nothing is kept that a logout would need to reset.
	 */
	@Override
	public void logoutSuccess() {

	}

	@Override
	public void loginFail() {
		Toast.makeText(this, getResources().getString(R.string.facebook_fail), Toast.LENGTH_SHORT).show();
	}

	private void sendToFacebookFriends() {
		// No dialog appears when friends have not loaded or none are checked; Send then does
		// nothing.
		if (mFacebookFriends == null)
			return;

		ArrayList<String> ids = new ArrayList<String>();
		for (FacebookFriend friend : mFacebookFriends) {
			if (friend.isShareChecked)
				ids.add(friend.id);
		}
		if (ids.size() == 0)
			return;

		dialog = new F1rstProgressDialog(this);
		dialog.show();
		// The constructor takes the token, message, post name and link; the friend ids go to
		// execute.
		postInvite = new PostFacebookInviteTask(mFacebookAccessToken,
				getResources().getString(R.string.f1rst_facebook_invite_msg),
				getResources().getString(R.string.fb_post_name),
				getResources().getString(R.string.f1rst_share_url)) {

			@Override
			protected void onPostExecute(Boolean posted) {
				postInvite = null;
				dismissDialog();
				Toast.makeText(ShareF1rstActivity.this, getResources().getString(
						posted ? R.string.share_success : R.string.facebook_post_fail), Toast.LENGTH_SHORT).show();
			}

			@Override
			protected void onCancelled() {
				postInvite = null;
				dismissDialog();
			}
		};
		postInvite.execute(ids.toArray(new String[ids.size()]));
	}

	/**
	 * Works like ContactsAdapter: it shares mFacebookFriends and writes isShareChecked through the
	 * position stored in the checkbox tag.
	 */
	public class FacebookAdapter extends BaseAdapter {

		private Context mContext;
		private ArrayList<FacebookFriend> mData;

		public FacebookAdapter(Context mContext, ArrayList<FacebookFriend> mData) {
			this.mContext = mContext;
			this.mData = mData;
		}

		@Override
		public int getCount() {
			return mData.size();
		}

		@Override
		public FacebookFriend getItem(int position) {
			return mData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View vi = convertView;
			ViewHolder viewHolder;
			FacebookFriend friend = mData.get(position);

			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				vi = inflater.inflate(R.layout.share_facebook_list_item, null);
				viewHolder = new ViewHolder();
				viewHolder.image = (ImageView) vi.findViewById(R.id.contactImage);
				viewHolder.name = (TextView) vi.findViewById(R.id.contactName);
				viewHolder.city = (TextView) vi.findViewById(R.id.userCity);
				viewHolder.share = (CheckBox) vi.findViewById(R.id.checkShare);
				viewHolder.share.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						mData.get((Integer) buttonView.getTag()).isShareChecked = isChecked;
					}
				});
				vi.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) vi.getTag();
			}
			viewHolder.share.setTag(position);

			viewHolder.name.setText(friend.name);
			viewHolder.city.setText(friend.city);
			// Pictures are loaded by the ImageFetcher created in onCreate, from the URL the Graph
			// reply gave.
			mImageFetcher.loadImage(friend.imageUrl, viewHolder.image);
			viewHolder.share.setChecked(friend.isShareChecked);

			return vi;
		}

		class ViewHolder {
			protected ImageView image;
			protected TextView name, city;
			protected CheckBox share;
		}
	}

	// ---- Twitter

	/**
	 * Hands the invitation text to the Twitter app, or to any app that shares text when Twitter is
	 * not installed.
	 */
	private void tweet() {
		Intent tweet = new Intent(Intent.ACTION_SEND);
		tweet.setType("text/plain");
		tweet.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.tweet_text)
				+ " " + getResources().getString(R.string.f1rst_share_url));
		if (isTwitterInstalled()) {
			// setPackage limits the intent to the Twitter app; without it the user picks an app
			// from the chooser.
			tweet.setPackage(TWITTER_PACKAGE);
			startActivity(tweet);
		} else {
			startActivity(Intent.createChooser(tweet, getResources().getString(R.string.share_by_tweet)));
		}
	}

	private boolean isTwitterInstalled() {
		try {
			// getPackageInfo throws NameNotFoundException when the package is not installed, and
			// that is how false is returned.
			return getPackageManager().getPackageInfo(TWITTER_PACKAGE, 0) != null;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * Checks for null and for showing, so any callback, and onDestroy, can call this more than
	 * once.
	 */
	private void dismissDialog() {
		if (dialog != null && dialog.isShowing())
			dialog.dismiss();
	}

	@Override
	protected void onDestroy() {
		// A task cancelled here runs onCancelled instead of onPostExecute, so no result reaches
		// the views of a destroyed activity.
		if (loadContacts != null)
			loadContacts.cancel(true);
		if (getFacebookFriends != null)
			getFacebookFriends.cancel(true);
		if (getUnregistered != null)
			getUnregistered.cancel(true);
		if (shareByEmail != null)
			shareByEmail.cancel(true);
		if (postInvite != null)
			postInvite.cancel(true);
		// The dialog is closed before super.onDestroy so it does not outlive its window.
		dismissDialog();
		super.onDestroy();
	}

	public void onBackClick(View view) {
		finish();
	}
}
