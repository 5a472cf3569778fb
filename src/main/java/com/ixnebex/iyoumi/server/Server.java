/*
 * Holds one lazily created Volley request queue, built on the application context, and one shared
 * Gson instance. Callers fetch it through getInstance and queue requests with addRequest, which
 * Volley dispatches on its own threads.
 */
package com.ixnebex.iyoumi.server;

import android.util.Log;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.ixnebex.iyoumi.LauncherApplication;

public class Server {
	private static final String TAG = Server.class.getSimpleName();
	private RequestQueue mRequestQueue;
	private static Server server;

	private Gson mGson;

	public Server() {
		Log.d(TAG, "Server Constructed");
		mRequestQueue = Volley.newRequestQueue(LauncherApplication.getInstance());
		mGson = new Gson();
	}

	public static Server getInstance(){
		if (server == null){
			server = new Server();
		}
		return server;
	}
	
	public <T> void addRequest(Request<T> request){
		mRequestQueue.add(request);
	}
	
	public Gson getGson(){
		return mGson;
	}
}
