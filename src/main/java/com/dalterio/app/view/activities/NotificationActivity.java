/*
 * Shows the notifications for the user id stored under dealz_is_user_id and tells the server to
 * mark them all read. onCreate sets up the list and the back button, then starts two independent
 * requests. getData observes notification data from DataViewModel and rebuilds the adapter on each
 * emission. read_all_notifications posts the stored user id and, on success, resets the locally
 * stored notification count to "0". Neither request waits for the other.
 */
package com.dalterio.app.view.activities;

import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalterio.app.R;
import com.dalterio.app.model.responses.SimpleResponseClass;
import com.dalterio.app.model.responses.UserNotification;
import com.dalterio.app.network.ApiService;
import com.dalterio.app.utility.Utilities;
import com.dalterio.app.view.adapters.NotificationAdapter;
import com.dalterio.app.viewmodel.DataViewModel;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NotificationActivity extends AppCompatActivity {
    DataViewModel dataViewModel;
    RecyclerView Notificationrecview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);
        // ViewModelProviders scopes the DataViewModel to this activity, so the same instance
        // survives configuration changes such as rotation.
        dataViewModel = ViewModelProviders.of(this).get(DataViewModel.class);

        Notificationrecview=findViewById(R.id.Notificationrecview);
        Notificationrecview.setLayoutManager(new LinearLayoutManager(this));

        findViewById(R.id.back_icon).setOnClickListener(v -> finish());

        // The list load and the mark-all-read call start back to back, so the count reset can land
        // before or after the list appears.
        getData();
        read_all_notifications(Utilities.getStringValue(NotificationActivity.this,"dealz_is_user_id"));

    }

    private void getData() {
        findViewById(R.id.pb).setVisibility(View.VISIBLE);
        // The observer is bound to this activity's lifecycle, so it gets updates only while the
        // screen is active and is removed on destroy. Each emission hides the spinner shown just
        // above.
        dataViewModel.getNotification(NotificationActivity.this).observe(this, new Observer<ArrayList<UserNotification>>() {
            @Override
            public void onChanged(@Nullable ArrayList<UserNotification> userNotifications) {

                // A null emission is treated as an empty list, so the adapter and the empty-state
                // check never see null.
                if(userNotifications == null){
                    userNotifications = new ArrayList<>();
                }

                // A fresh adapter is built for every emission rather than updating the old one, so
                // the list always mirrors the latest data set.
                NotificationAdapter adapter=new NotificationAdapter(NotificationActivity.this,userNotifications);
                Notificationrecview.setAdapter(adapter);


                // The no-data label is switched both ways because onChanged can run more than
                // once.
                if(userNotifications.isEmpty()){
                    findViewById(R.id.tv_no_data).setVisibility(View.VISIBLE);
                }else {
                    findViewById(R.id.tv_no_data).setVisibility(View.GONE);
                }

                findViewById(R.id.pb).setVisibility(View.GONE);
            }
        });
    }



    /**
     * The result only updates the stored count and the log; nothing on screen depends on it.
     * users_id goes in the body map, and the headers come from Utilities.getHeaderMap.
     */
    private void read_all_notifications(String users_id) {

        ApiService apiService = ApiService.getInstance();
        HashMap<String,String> headers= Utilities.getHeaderMap();
        HashMap<String,String> params= new HashMap<>();
        params.put("users_id",users_id);
        Log.e("read_all_notifications params",params.toString());

        apiService.createFactoryApi().read_all_notifications(headers,params)
                .enqueue(new Callback<SimpleResponseClass>() {
                    @Override
                    public void onResponse(Call<SimpleResponseClass> call, Response<SimpleResponseClass> response) {
                        if(response.body()!=null){
                            // Only code "1" resets the stored count to "0". Any other code, or a
                            // null body, leaves it unchanged, and the body is logged in every
                            // case.
                            if(response.body().getCode().equalsIgnoreCase("1")){
                                // Success
                                Utilities.setStringValue(NotificationActivity.this,"dealz_NotificationCount","0");
                            }
                        }
                        Log.e("read_all_notifications", "response >> " + new Gson().toJson(response.body()));
                    }

                    @Override
                    public void onFailure(Call<SimpleResponseClass> call, Throwable t) {
                        // A network or conversion failure only logs the message, and the stored
                        // count stays as it was.
                        Log.e("addDeepLink","" + t.getMessage());
                    }
                });
    }
}
