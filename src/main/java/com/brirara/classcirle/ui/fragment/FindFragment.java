/*
 * Switches a child container between a store fragment and a circle fragment, starting with the
 * store, and passes activity results on to one of them. Each switch builds a new child instance,
 * replaces the container's content and calls FragmentMainActivity.setTag, with 1 for the store and
 * 0 for the circle.
 */
package com.brirara.classcirle.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import com.brirara.classcirle.R;
import com.brirara.classcirle.activity.FragmentMainActivity;

public class FindFragment extends Fragment {
RadioButton rbStore,rbCircle;
    StoresFragment storesFragment = null;//商店
    CircleFragment circleFragment = null;//圈子
    /**
     * Last tag given to setTag; onActivityResult checks it for "1" to send results to the circle.
     */
    String mTag = "";
    int index;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.find_fragment, container, false);

        showStore();

        return view;
    }

    /**
     * 显示圈子界面
     */
    private void showCircle() {

        ((FragmentMainActivity)getActivity()).setTag(0);

        circleFragment = new CircleFragment();
        getChildFragmentManager().beginTransaction().replace(R.id.fl_contanier, circleFragment).commit();
    }

    /**
     * 显示商店界面
     */
    private void showStore() {

        ((FragmentMainActivity)getActivity()).setTag(1);

        storesFragment = new StoresFragment();
        getChildFragmentManager().beginTransaction().replace(R.id.fl_contanier, storesFragment).commit();
    }

    /**
     * Tag "0" shows the store; any other value, including "1", shows the circle.
     */
    public void setTag(String tag) {
        mTag = tag;
        if (tag.equals("0")) {
            showStore();

        } else {
            showCircle();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            // A result with code 202 goes to the circle only while setTag was last called with
            // "1"; every other result that has data goes to the store, and results without data
            // are dropped.
            if(resultCode==202 && mTag.equals("1")){
                circleFragment.onActivityResult(requestCode,resultCode,data);
            }else{
                storesFragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }
}
