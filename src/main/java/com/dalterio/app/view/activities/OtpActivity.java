/*
 * Collects a six-digit one-time code across six single-character boxes and sends it to verify the
 * account whose id arrived in the "userId" intent extra. Typing a character moves focus forward
 * box by box, and backspace in the last box wipes all six. On submit the boxes are read, joined
 * and posted by verifyAccount. On success it stores the logged-in flag, opens the login screen,
 * reports a saved product referral through addDeepLink if one exists, and closes. resendOtp asks
 * the server to send a new code for the same user id.
 */
package com.dalterio.app.view.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.dalterio.app.R;
import com.dalterio.app.model.responses.ResponseClass;
import com.dalterio.app.model.responses.SimpleResponseClass;
import com.dalterio.app.network.ApiService;
import com.dalterio.app.utility.Utilities;
import com.google.gson.Gson;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class OtpActivity extends AppCompatActivity {

    /**
     * One box per digit, in order; the TextWatchers in addListeners chain focus from box 1 to box
     * 6.
     */
    EditText et_otp_1,et_otp_2,et_otp_3,et_otp_4,et_otp_5,et_otp_6;
    /**
     * Last seen text of each box, written by the watchers and again at submit time.
     */
    String digit1="",digit2="",digit3="",digit4="",digit5="",digit6="";
    String userId="";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otp);

        // getStringExtra returns null when the extra is missing, which replaces the "" default.
        // The value is passed as is to both the verify and resend calls.
        userId=getIntent().getStringExtra("userId");

        et_otp_1=findViewById(R.id.et_otp_1);
        et_otp_2=findViewById(R.id.et_otp_2);
        et_otp_3=findViewById(R.id.et_otp_3);
        et_otp_4=findViewById(R.id.et_otp_4);
        et_otp_5=findViewById(R.id.et_otp_5);
        et_otp_6=findViewById(R.id.et_otp_6);

        // Opens the login screen and finishes this one, so pressing back from login does not
        // return here.
        findViewById(R.id.ll_register).setOnClickListener(view -> {
            startActivity(new Intent(OtpActivity.this, LoginActivity.class));
            finish();
        });

        // Reads the boxes directly at submit time. The watcher copies in digit1 to digit6 are overwritten
        // here, so the fields are the source of truth.
        findViewById(R.id.tv_submit).setOnClickListener(view -> {
            digit1=et_otp_1.getText().toString();
            digit2=et_otp_2.getText().toString();
            digit3=et_otp_3.getText().toString();
            digit4=et_otp_4.getText().toString();
            digit5=et_otp_5.getText().toString();
            digit6=et_otp_6.getText().toString();

            // All six boxes must hold something. A single empty box blocks the request with a
            // toast and no spinner.
            if(digit1.isEmpty() || digit2.isEmpty() || digit3.isEmpty() || digit4.isEmpty() || digit5.isEmpty() || digit6.isEmpty()){
                Toast.makeText(OtpActivity.this, "Please check otp!", Toast.LENGTH_SHORT).show();
            }else {
                // Boxes holding 1, 2, 3, 4, 5 and 6 give the string "123456".
                String otp=digit1+digit2+digit3+digit4+digit5+digit6;
                findViewById(R.id.pb).setVisibility(View.VISIBLE);
                verifyAccount(userId,otp);
            }


        });

        // An empty listener still makes the spinner view clickable, so taps that hit it are
        // consumed there instead of reaching views behind it.
        findViewById(R.id.pb).setOnClickListener(view -> {

        });

        addListeners();

        findViewById(R.id.tv_resend_otp).setOnClickListener(view -> {
            resendOtp(userId);
        });
    }


    /**
     * Each of the first five watchers records its box's text and, once the box holds exactly one
     * character, moves focus to the next box. The sixth watcher only records.
     */
    private void addListeners() {
        et_otp_1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {
                digit1=s.toString();
                // Only a length of exactly 1 advances. A length of 0, after a deletion or
                // setText(""), keeps focus where it is.
                if(digit1.length()==1){
                    et_otp_2.requestFocus();
                }

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        et_otp_2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {
                digit2=s.toString();
                if(digit2.length()==1){
                    et_otp_3.requestFocus();
                }

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        et_otp_3.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {
                digit3=s.toString();
                if(digit3.length()==1){
                    et_otp_4.requestFocus();
                }

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        et_otp_4.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {
                digit4=s.toString();
                if(digit4.length()==1){
                    et_otp_5.requestFocus();
                }

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        et_otp_5.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {
                digit5=s.toString();
                if(digit5.length()==1){
                    et_otp_6.requestFocus();
                }

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        et_otp_6.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {
                // This is the last box, so there is nothing further to focus; the user goes on to
                // tap submit.
                digit6=s.toString();


            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // Any delete key in the sixth box resets the whole code, not just that box, and focus
        // returns to the first box.
        et_otp_6.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event)
            {
                // onKey runs for both the key-down and the key-up of one press, so the reset runs
                // twice. Clearing boxes that are already empty changes nothing.
                if(keyCode==KeyEvent.KEYCODE_DEL)
                {
                    // this is for backspace
                    et_otp_1.setText("");
                    et_otp_2.setText("");
                    et_otp_3.setText("");
                    et_otp_4.setText("");
                    et_otp_5.setText("");
                    et_otp_6.setText("");
                    et_otp_1.requestFocus();
                }
                // Returning false leaves the event unconsumed, so the box's own delete handling
                // still runs after the reset.
                return false;
            }
        });

    }


    /**
     * A code of "1" marks the user logged in, opens the login screen with its verified pop-up and
     * closes this screen. Any other code shows the server message and keeps the user here. A null
     * body only hides the spinner.
     */
    private void verifyAccount(String users_id, String otp) {
        // The spinner is shown here as well, so any caller gets it; both onResponse and onFailure
        // hide it.
        findViewById(R.id.pb).setVisibility(View.VISIBLE);
        ApiService apiService = ApiService.getInstance();
        HashMap<String,String> headers= Utilities.getHeaderMap();
        HashMap<String,String> params= new HashMap<>();
        // The otp goes in the body map, while users_id is passed as a separate argument to the API
        // method.
        params.put("otp",otp);

        apiService.createFactoryApi().verifyAccount(headers,params,users_id)
                .enqueue(new Callback<ResponseClass>() {
                    @Override
                    public void onResponse(Call<ResponseClass> call, Response<ResponseClass> response) {
                        findViewById(R.id.pb).setVisibility(View.GONE);


                            // This is logged before the null check, so a null body is logged as
                            // "null".
                            Log.e("verifyAccount", "response >> " + new Gson().toJson(response.body())
                                    + "\n responseCode >> " + response.code()
                                    + "\n" + response.message()
                                    + "\n" + response.raw()
                                    + "\n" + response.toString());


                        if(response.body()!=null){
                            if(response.body().getCode().equalsIgnoreCase("1")){
                                // The logged-in flag is stored before the login screen opens with
                                // its verified pop-up.
                                Utilities.setBoolValue(OtpActivity.this,"dealz_is_logged_in",true);
                                startActivity(new Intent(OtpActivity.this, LoginActivity.class).putExtra("showVerifiedPopUp", true));
                                Toast.makeText(OtpActivity.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                                // A non-empty saved referral string is parsed into a product id
                                // and a sharing user id, which are then reported through
                                // addDeepLink.
                                String userProductReferData= Utilities.getStringValue(OtpActivity.this,"dealz_userProductReferData");

                                if(userProductReferData!=null && !userProductReferData.isEmpty()){
                                    try {
                                        // The last character is dropped, then the rest is split on
                                        // "u#". For "p#42u#7x" this gives "p#42u#7", then ["p#42",
                                        // "7"], so productId is "42" and sharedUserId is "7".
                                        String[] data=userProductReferData.substring(0,userProductReferData.length()-1) .split("u#");
                                        String productId=data[0].replaceAll("p#","");
                                        String sharedUserId=data[1];

                                        addDeepLink(users_id,sharedUserId,productId);

                                    }catch (Exception e){
                                        e.printStackTrace();
                                    }

                                }


                                // Closes the OTP screen after the login screen has been started,
                                // whether or not a referral was sent.
                                finish();
                            }else{
                                // The server message is shown in an alert and the user stays here
                                // to retry. Appending "" turns a null message into "null" rather
                                // than failing.
                                Utilities.showAlert(OtpActivity.this,response.body().getMessage()+"");
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseClass> call, Throwable t) {
                        findViewById(R.id.pb).setVisibility(View.GONE);

                        Log.e("verifyAccount","" + t.getMessage());
                    }
                });
    }


    /**
     * Same request shape as verifyAccount, but users_id goes in the body. Success shows the server
     * message in a toast and any other code shows an alert. The entered boxes are left untouched.
     */
    private void resendOtp(String users_id) {
        findViewById(R.id.pb).setVisibility(View.VISIBLE);
        ApiService apiService = ApiService.getInstance();
        HashMap<String,String> headers= Utilities.getHeaderMap();
        HashMap<String,String> params= new HashMap<>();
        params.put("users_id",users_id);
        Log.e("verifyAccount params",params.toString());

        apiService.createFactoryApi().rsendotp(headers,params)
                .enqueue(new Callback<ResponseClass>() {
                    @Override
                    public void onResponse(Call<ResponseClass> call, Response<ResponseClass> response) {
                        findViewById(R.id.pb).setVisibility(View.GONE);


                        Log.e("verifyAccount", "response >> " + new Gson().toJson(response.body())
                                + "\n responseCode >> " + response.code()
                                + "\n" + response.message()
                                + "\n" + response.raw()
                                + "\n" + response.toString());


                        if(response.body()!=null){
                            if(response.body().getCode().equalsIgnoreCase("1")){
                                Toast.makeText(OtpActivity.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                            }else{
                                Utilities.showAlert(OtpActivity.this,response.body().getMessage()+"");
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseClass> call, Throwable t) {
                        findViewById(R.id.pb).setVisibility(View.GONE);

                        Log.e("verifyAccount","" + t.getMessage());
                    }
                });
    }

    /**
     * Reports the referral pairing: the new user, the sharer and the product, plus the referral
     * link saved in preferences. The reply is only logged, and nothing waits on it, since
     * verifyAccount calls finish right after enqueuing this request.
     */
    private void addDeepLink(String userId,String sharedUserId,String sharedProductId) {
        ApiService apiService = ApiService.getInstance();
        HashMap<String,String> headers= Utilities.getHeaderMap();
        HashMap<String,String> params= new HashMap<>();
        params.put("user_id",userId);
        params.put("SHARED_USER_ID",sharedUserId);
        params.put("SHARED_PRODUCT_ID",sharedProductId);
        params.put("link",Utilities.getStringValue(OtpActivity.this,"dealz_userProductReferLink"));

        Log.e("addDeepLink params",params.toString());

        apiService.createFactoryApi().addDeepLink(headers,params)
                .enqueue(new Callback<SimpleResponseClass>() {
                    @Override
                    public void onResponse(Call<SimpleResponseClass> call, Response<SimpleResponseClass> response) {
                        Log.e("addDeepLink", "response >> " + new Gson().toJson(response.body()));
                    }

                    @Override
                    public void onFailure(Call<SimpleResponseClass> call, Throwable t) {
                        Log.e("addDeepLink","" + t.getMessage());
                    }
                });
    }

}
