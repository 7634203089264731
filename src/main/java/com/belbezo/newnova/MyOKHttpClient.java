/*
 * Sends one form-encoded POST per webPost call and hands the outcome to a MyWebService parent as a
 * two-element array: the caller's tag, then either the response body or the string "error". The
 * caller fills nameValuePairs before calling webPost. The pairs become form fields, Retrofit
 * enqueues the call, and the callback runs on a newly created cached thread pool rather than the
 * main thread. Building the request, a transport failure and reading the body each end, on
 * failure, in MyPostExecute with "error" and the same tag.
 */
package com.belbezo.newnova;

import android.app.Activity;
import android.os.Build;
import android.util.Pair;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Url;

class MyOKHttpClient {

    private String webServiceUrl;
    private final MyWebService myParent;
    /**
     * Form fields for the next webPost; they must be set before the call, since a null list throws
     * inside the try and is reported as "error". A repeated name keeps only its last value.
     */
    List<Pair<String, String>> nameValuePairs;

    MyOKHttpClient(String webServiceUrl, MyWebService myParent, Activity activity) {
        this.webServiceUrl = webServiceUrl;
        // An address without a scheme gets one: plain http below Android 7.1 (API 25), https from
        // there on. The check finds a scheme anywhere in the string, not just at the start.
        if ( !this.webServiceUrl.contains("https://") && !this.webServiceUrl.contains("http://") ) {
            if ( Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1 ) {
                this.webServiceUrl = "http://" + this.webServiceUrl;
            }else{
                this.webServiceUrl =  "https://" + this.webServiceUrl;
            }
        }
        this.myParent = myParent;
    }

    public interface ScalarService {
        @Headers("Cache-Control: no-cache")
        @POST
        @FormUrlEncoded
        Call<ResponseBody> getStringRequestBody(@Url String url, @FieldMap Map<String, String> params);
    }

    void webPost(final String tag)
    {
        try {
            // Each webPost builds its own thread factory, executor, OkHttp client and Retrofit
            // instance; worker threads are raised to foreground priority before they run the task.
            ThreadFactory threadFactory = r -> new Thread(() -> {
                android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_FOREGROUND);
                r.run();
            }, "MyOKHTTP-Background");
            ExecutorService myExecutor = Executors.newCachedThreadPool(threadFactory);
            HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor();
            //BODY afiseaza SI date Request Si Date Right
            //HEADER afiseaza Date Optionale aferente Request Date si Right
            //BASIC afiseaza Optionale Request si Date Right
            httpLoggingInterceptor.level(HttpLoggingInterceptor.Level.BODY);

            // Connect, read and write are each limited to 15 seconds; a timeout reaches the
            // callback as onFailure.
            OkHttpClient okHttpClient = new OkHttpClient()
                    .newBuilder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(15, TimeUnit.SECONDS)
                    .writeTimeout(15, TimeUnit.SECONDS)
                    .retryOnConnectionFailure(true)
                    .build();
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(webServiceUrl)
                    .client(okHttpClient)
                    .callbackExecutor(myExecutor)
                    .build();

            // Build the client implementation from the interface retrofitService
            ScalarService retrofitService = retrofit.create(ScalarService.class);

            // Define params
            Map<String, String> params = new HashMap<>();
            for (int i = 0; i < nameValuePairs.size(); i++) {
                Pair<String, String> nameValue1 = nameValuePairs.get(i);
                String name = nameValue1.first;
                String value = nameValue1.second;
                params.put(name, value);
            }

        // Make the request and define the response callback
            retrofitService
                    .getStringRequestBody(webServiceUrl, params)
                    .enqueue(new Callback<ResponseBody>() {
                        @Override
                        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                            try {
                                // A null body, as Retrofit gives for a non-2xx response, or a
                                // failed read lands in the catch and is reported as "error".
                                String rsp = response.body().string();
                                String[] reply = {tag, rsp};
                                myParent.MyPostExecute(reply);
                            }catch (Exception ignore){
                                String[] reply = {tag, "error"};
                                myParent.MyPostExecute(reply);
                            }
                        }

                        @Override
                        public void onFailure(Call<ResponseBody> call, Throwable t) {
                            String[] reply = {tag, "error"};
                            myParent.MyPostExecute(reply);
                        }
                    });
        } catch (Exception ignored) {
            String[] reply = {tag, "error"};
            myParent.MyPostExecute(reply);
        }

    }


}
