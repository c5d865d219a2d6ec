/*
 * Sends POST and GET requests to paths under UrlManager.SERVER_URL with OkHttp and parses each
 * reply body into the caller's class with Gson. Both calls first check for an active connection
 * and then block on execute(), so callers must keep them off the UI thread; QRCodeFragment calls
 * PostCall inside runInBackground. Any exception, and a missing connection, becomes an object of
 * the same class parsed from a JSON holding "status": "false" and a "message", so callers get an
 * error result instead of an exception.
 */
package org.bradarex.voterapp.client;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.bradarex.voterapp.UrlManager;
import org.bradarex.voterapp.VoterApp;
import org.bradarex.voterapp.model.Messages;
import org.json.JSONException;
import org.json.JSONObject;

public class RestApiClient {
    OkHttpClient client = new OkHttpClient();
    /**
     * Params must already be JSON text; it is sent as UTF-8 under this type.
     */
    private MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    /**
     * Returns the parsed reply or a status-false fallback on failure. It returns null when the
     * body is empty, since Gson returns null for empty input.
     */
    public <T> T PostCall (String url, String Params, Class<T> objectClass, boolean useToken){
        Log.d("Input",Params);

        RequestBody body = RequestBody.create(JSON, Params);
        T obj =null;
        if(isNetworkAvailable())
        {
            try
            {
            Request request=null;

            if(useToken)
            {
                request = new Request.Builder().url(UrlManager.SERVER_URL+ url).post(body).build();
            }else{
                request = new Request.Builder().url(UrlManager.SERVER_URL+ url).post(body).build();
            }

            // execute() blocks until the reply arrives and does not throw on an error HTTP status,
            // so that body is parsed like a success.
            Response response = client.newCall(request).execute();
             String Json = response.body().string();
              Log.d("OutPut",Json);
            Gson gson = new GsonBuilder().create();
            return gson.fromJson(Json, objectClass);

            }
            catch (Exception e)
            {
                obj= DynamicError(objectClass,e);
            }
        }
        else
        {
            obj=  RuntimeError(objectClass,new IOException("Network is not available"));
        }



        return obj;


    }

    /**
     * Follows PostCall's flow, but as a GET with an Accept: application/json header.
     */
    public <T> T GetCall (String url, Class<T> objectClass, boolean useToken){
        T obj =null;
        if(isNetworkAvailable()) {
            try
            {
            Log.d("Input",UrlManager.SERVER_URL+ url);
            Request request=null;

            if(useToken)
            {
                request = new Request.Builder()
                        .url(UrlManager.SERVER_URL+ url )
                        .addHeader("Accept","application/json")
                        .build();
            }else{
                 request = new Request.Builder()
                        .url(UrlManager.SERVER_URL+ url)
                        .addHeader("Accept","application/json")
                        .build();
            }

            Response response = client.newCall(request).execute();
            String Json = response.body().string();
            Log.d("Output:",Json);
            Gson gson = new GsonBuilder().create();
           obj= gson.fromJson(Json, objectClass);
            } catch (Exception e)
            {
                obj= DynamicError(objectClass,e);
            }
        }else{

            obj=  RuntimeError(objectClass,new IOException("Network is not available"));
        }

        return obj;
    }

    /**
     * Returns objectClass parsed from a JSON object that holds "status": "false" and the failure's
     * "message"; every other field keeps Gson's default.
     */
    private <T> T DynamicError(Class<T> objectClass, Exception ex) {

        JSONObject jsonObject=new JSONObject();
        try
        {
            // Android's JSONObject.put drops the key when the value is null, so an exception
            // without a message leaves that field at Gson's default.
            jsonObject.put("message",ex.getMessage());

            jsonObject.put("status","false");

        }
        catch (JSONException e)
        { }


        Gson gson = new GsonBuilder().create();
        return gson.fromJson(jsonObject.toString(), objectClass);

    }

    /**
     * Gives the same status-false result as DynamicError; it is used when no connection is active.
     */
    private <T> T RuntimeError(Class<T> objectClass, IOException ex) {
        JSONObject jsonObject=new JSONObject();
        try
        {
            jsonObject.put("message",ex.getMessage());

            jsonObject.put("status","false");

        }
        catch (JSONException e)
        { }


        Gson gson = new GsonBuilder().create();
        return gson.fromJson(jsonObject.toString(), objectClass);
    }

    /**
     * Appends one Messages with the exception's message to the given list and returns that same
     * list.
     */
    public List<Messages> GenerateError(IOException exception, List<Messages> messagesList) {
        Messages ms=new Messages();
        ms.setMessage(exception.getMessage());
        messagesList.add(ms);
        return messagesList;
    }


    private boolean isNetworkAvailable()
    {
        ConnectivityManager  connectionManager = (ConnectivityManager) VoterApp.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = connectionManager.getActiveNetworkInfo();
        // A null NetworkInfo means there is no active network.
        return activeNetInfo != null && activeNetInfo.isConnected();
    }
}
