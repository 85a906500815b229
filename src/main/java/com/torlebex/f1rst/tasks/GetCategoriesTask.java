/*
 * Downloads the category list from the API on a background thread and stores it in the local
 * database instead of returning it. doInBackground fetches the JSON, reads status.code, and hands
 * the whole object to Category.parseFromJSON. Only when that produces a list does it pass the list
 * to DatabaseHandler.insertAllCategories. Network or JSON failures are printed and leave mList
 * null, so nothing is written.
 */
package com.torlebex.f1rst.tasks;

import android.content.Context;
import android.os.AsyncTask;

import com.torlebex.f1rst.DatabaseHandler;
import com.torlebex.f1rst.types.Category;
import com.torlebex.f1rst.utils.F1RSTHttpClient;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class GetCategoriesTask extends AsyncTask<Void, Void, Void> {

    /**
     * Used only to open the DatabaseHandler after parsing.
     */
    private Context mContext;
    private ArrayList<Category> mList;

    public GetCategoriesTask(Context context) {
        mContext = context;
    }

    @Override
    protected Void doInBackground(Void... params) {
        F1RSTHttpClient client = new F1RSTHttpClient();
        HttpGet get = new HttpGet("http://app.example/api/categories");
        HttpResponse response;

        try {
            response = client.execute(get);
            String jsonReponse = EntityUtils.toString(response.getEntity());
            JSONObject json = new JSONObject(jsonReponse);

            JSONObject jsonStatus = json.getJSONObject("status");
            long status = jsonStatus.getLong("code");
            if ((int) status != 200) {

            }

            mList = Category.parseFromJSON(json);

        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // mList stays null when any exception interrupts the try block, so the database is touched
        // only after a successful parse.
        if (mList != null) {
            // The insert runs here in doInBackground, off the UI thread.
            DatabaseHandler db = new DatabaseHandler(mContext);
            db.insertAllCategories(mList);
        }

        // Returns null because the result goes to the database, not to onPostExecute.
        return null;
    }
}
