/*
 * Loads payment types from a fixed API endpoint in the background. Once status.code is 200, only
 * the data array is passed to PaymentTypes.parseFromJSON, with false as its second argument. A
 * different code, a network or JSON failure, or a data field that is not an array all return null.
 */
package com.torlebex.f1rst.tasks;

import android.os.AsyncTask;

import com.torlebex.f1rst.APIConnectionConstants;
import com.torlebex.f1rst.types.PaymentTypes;
import com.torlebex.f1rst.utils.F1RSTHttpClient;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class GetPaymentTypes extends AsyncTask<Void, Void, ArrayList<PaymentTypes>> implements
        APIConnectionConstants {

    private ArrayList<PaymentTypes> mList;

    @Override
    protected ArrayList<PaymentTypes> doInBackground(Void... arg) {
        F1RSTHttpClient client = new F1RSTHttpClient();
        HttpGet get = new HttpGet("http://app.example/api/payment_types");
        HttpResponse response;

        try {
            response = client.execute(get);
            String jsonReponse = EntityUtils.toString(response.getEntity());
            JSONObject json = new JSONObject(jsonReponse);

            JSONObject jsonStatus = json.getJSONObject("status");
            long status = jsonStatus.getLong("code");
            if ((int) status != 200) {
                return null;
            }

            // getJSONArray throws JSONException when data is missing or is an object, and the
            // catch below turns that into a null result.
            mList = PaymentTypes.parseFromJSON(json.getJSONArray("data"), false);
            return mList;
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

}
