/*
 * Hosts a single CouponFragment in the R.id.content container. onCreate must obtain the
 * activity-scoped DataViewModel before couponScreen runs, because the fragment is constructed with
 * that view model and with this activity.
 */
package com.dalterio.app.view.activities;

import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProviders;

import com.dalterio.app.R;
import com.dalterio.app.view.fragments.CouponFragment;
import com.dalterio.app.viewmodel.DataViewModel;

public class FragmentActivity extends AppCompatActivity {
    FrameLayout content;
    DataViewModel dataViewModel;

    FragmentManager fragmentManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment);

        content=findViewById(R.id.content);

        dataViewModel= ViewModelProviders.of(FragmentActivity.this)
                .get(DataViewModel.class);

        fragmentManager=getSupportFragmentManager();
        couponScreen();
    }

    public void couponScreen(){
        CouponFragment couponFragment=new CouponFragment(dataViewModel,FragmentActivity.this);
        // replace removes whatever fragment is already in the container, and the transaction is
        // not added to the back stack, so Back leaves the activity.
        fragmentManager.beginTransaction().replace(R.id.content,couponFragment).commit();
    }
}
