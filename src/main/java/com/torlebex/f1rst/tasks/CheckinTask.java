/*
 * Posts a check-in as a multipart form and returns the rewards the server grants for it.
 * doInBackground sends the check-in fields and the optional photo passed to the constructor, and
 * accepts only a 201 status. Any other code, or any failure before the rewards are parsed, returns
 * null. checkForRewards then walks data.achievements.rewards, building one BadgesBadge per reward
 * along with the badges it unlocks.
 */
package com.torlebex.f1rst.tasks;

import android.os.AsyncTask;

import com.torlebex.f1rst.APIConnectionConstants;
import com.torlebex.f1rst.types.BadgesBadge;
import com.torlebex.f1rst.utils.F1RSTHttpClient;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.HttpResponse;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CheckinTask extends AsyncTask<String, Void, ArrayList<BadgesBadge>> implements APIConnectionConstants{

	/**
	 * Last result, set only on a 201 reply.
	 */
	ArrayList<BadgesBadge> rewards;

	/**
	 * Optional photo; when it is null, the form is sent without a photo part.
	 */
	private File mPhotoFile;

	public CheckinTask(File photoFile) {
		mPhotoFile = photoFile;
	}

	@Override
	protected ArrayList<BadgesBadge> doInBackground(String... params) {
		// Arguments are positional: URL, local hour, comment, privacy flag.
		String url = params[0];
		String localHour = params[1];
		String checkinMsg = params[2];
		String privacy = params[3];

		F1RSTHttpClient httpClient = new F1RSTHttpClient();
		HttpPost httpPost;

		httpPost = new HttpPost(url);

		MultipartEntityBuilder multipartEntity = MultipartEntityBuilder.create();

		// Browser-compatible mode writes each part with only minimal headers, the way a browser
		// form upload does.
		multipartEntity.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);
		multipartEntity.addTextBody("checkin[local_hour]", localHour);
		try {
			// The comment is given an explicit UTF-8 charset, so non-ASCII text is sent as UTF-8.
			multipartEntity.addPart("checkin[comment]", new StringBody(checkinMsg, Charset.forName("UTF-8")));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
			return null;
		}
		multipartEntity.addTextBody("checkin[private]", privacy);

		if (mPhotoFile != null) {
			FileBody fileBody = new FileBody(mPhotoFile);
			multipartEntity.addPart("checkin[photo]", fileBody);
		}

		httpPost.setEntity(multipartEntity.build());

		HttpResponse response;
		try {
			response = httpClient.execute(httpPost);
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			return null;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		try {
			String jsonResponse = EntityUtils.toString(response.getEntity());
			JSONObject json = new JSONObject(jsonResponse);
			int code = (int) json.getJSONObject("status").getLong("code");
			// Only 201 counts as success here; even a 200 returns null, and no rewards are read.
			if (code != 201) {
				return null;
			} else {
				rewards = checkForRewards(json);
			}
		} catch (ParseException e) {
			e.printStackTrace();
			return null;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		return rewards;
	}

	/**
	 * Returns an empty list, not null, when the reply lists no rewards. When a reward is malformed
	 * the loop stops: rewards already added are kept and the one being built is dropped.
	 */
	private ArrayList<BadgesBadge> checkForRewards(JSONObject response) {
		ArrayList<BadgesBadge> rewards = new ArrayList<BadgesBadge>();
		BadgesBadge reward;
		try {
			JSONArray jsonRewards = response.getJSONObject("data")
					.getJSONObject("achievements").getJSONArray("rewards");
			for (int i = 0; i < jsonRewards.length(); i++) {
				JSONObject jsonReward = jsonRewards.getJSONObject(i);
				reward = new BadgesBadge();
				reward.id = jsonReward.getString("id");
				reward.name = jsonReward.getString("name");
				reward.points = jsonReward.getInt("points");
				reward.description = jsonReward.getString("long_description");
				reward.message = jsonReward.getString("message");
				reward.icons = new HashMap<String, String>();
				// Top-level rewards get only the ios_big icon, while the unlockable badges below
				// them get grey, color and ios_big.
				reward.icons.put("ios_big",jsonReward.getJSONObject("icon").getString("ios_big"));
				// If rewards_to_unlock is missing, null or not an array, badgesToUnlock is left as
				// BadgesBadge initialises it.
				if (!jsonReward.isNull("rewards_to_unlock")) {
					if (jsonReward.get("rewards_to_unlock") instanceof JSONArray) {
						JSONArray jsonNextRewards = jsonReward
								.getJSONArray("rewards_to_unlock");
						ArrayList<BadgesBadge> listNextRewards = new ArrayList<BadgesBadge>();
						for (int j = 0; j < jsonNextRewards.length(); j++) {
							JSONObject jsonNextBadge = jsonNextRewards.getJSONObject(j);
							BadgesBadge nextBadge = new BadgesBadge();
							nextBadge.id = jsonNextBadge.getString("id");
							nextBadge.level = jsonNextBadge.getInt("level");
							nextBadge.name = jsonNextBadge.getString("name");
							nextBadge.points = jsonNextBadge.getInt("points");
							nextBadge.reducedPoints = jsonNextBadge.getInt("reduced_points");
							nextBadge.url = jsonNextBadge.getString("url");
							nextBadge.tips = jsonNextBadge.getString("tips");
							nextBadge.description = jsonNextBadge.getString("long_description");
							nextBadge.message = jsonNextBadge.getString("message");
							// user_has_reward is optional; when it is missing or null, userHas
							// keeps its initial value.
							if(!jsonNextBadge.isNull("user_has_reward")) {
								nextBadge.userHas = jsonNextBadge.getBoolean("user_has_reward");
							}
							JSONObject jsonIconNextB = jsonNextBadge.getJSONObject("icon");
							nextBadge.icons = new HashMap<String, String>();							
							nextBadge.icons.put("grey", jsonIconNextB.getString("grey"));
							nextBadge.icons.put("color", jsonIconNextB.getString("color"));
							nextBadge.icons.put("ios_big", jsonIconNextB.getString("ios_big"));
							listNextRewards.add(nextBadge);
						}
						reward.badgesToUnlock = listNextRewards;
					}
				}
				rewards.add(reward);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return rewards;
	}
}
