package com.brirara.classcirle.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.brirara.classcirle.R;

/**
 * 评价：已评价列表。
 * The backend has no endpoint for the evaluations a user has written (Config only knows
 * v1/order/getclassleagueevaluations, which needs a circle id), so the list stays empty.
 */
public class AlreadyEvaluateFragment extends Fragment {
	ListView evaluateListView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.evaluate_list, container, false);
		evaluateListView = (ListView) view.findViewById(R.id.evaluateListView);
		return view;
	}
}
