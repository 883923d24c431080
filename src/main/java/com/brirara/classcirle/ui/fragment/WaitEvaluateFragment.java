package com.brirara.classcirle.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.brirara.classcirle.R;

/**
 * 评价：待评价列表。
 * The backend has no endpoint for the orders a user still has to evaluate (Config only knows
 * v1/order/getclassleagueevaluations, one circle's evaluations), so the list stays empty.
 */
public class WaitEvaluateFragment extends Fragment {
	ListView waitevaluateListView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.waitevaluate_list, container, false);
		waitevaluateListView = (ListView) view.findViewById(R.id.waitevaluateListView);
		return view;
	}
}
