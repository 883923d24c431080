/*
 * Two-tab screen that puts WaitEvaluateFragment and AlreadyEvaluateFragment in a ViewPager through
 * FragAdapter. Tapping a tab button and swiping both change the page. Each path greys the selected
 * tab's button and turns the other white, so the highlight stays in step however the page changes.
 * The pager and its adapter are set up in setRootView, and the title is set in initWidget.
 */
package com.brirara.classcirle.activity;

import android.content.pm.ActivityInfo;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirara.classcirle.R;
import com.brirara.classcirle.adapter.FragAdapter;
import com.brirara.classcirle.ui.fragment.AlreadyEvaluateFragment;
import com.brirara.classcirle.ui.fragment.WaitEvaluateFragment;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.kymjs.kjframe.ui.BindView;

/**
 * 评价模块：待评价/已评价
 * 
 *
 */
public class EvaluationActivity extends BaseActivity {
	/**
	 * Looked up with findViewById straight after setContentView inside setRootView, which is also
	 * where it is first used.
	 */
	ViewPager evaluation_viewpager;
	@BindView(click = true, id = R.id.back)
	ImageView back;
	@BindView(click = true, id = R.id.waitevaluation_btn)
	Button waitevaluation_btn;
	@BindView(click = true, id = R.id.alreadyvaluation_btn)
	Button alreadyvaluation_btn;
	@BindView(id = R.id.title_text)
	TextView title_text;
	/**
	 * The insertion order fixes the page index: 0 is pending evaluation, 1 is already evaluated.
	 */
	List<Object> fragments;
	private FragAdapter adapter;

	@Override
	public void setRootView() {
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.evaluation_main);
		evaluation_viewpager = (ViewPager) findViewById(R.id.evaluation_viewpager);

		fragments = new ArrayList<Object>();
		fragments.add(new WaitEvaluateFragment());
		fragments.add(new AlreadyEvaluateFragment());

		adapter = new FragAdapter(getSupportFragmentManager(), fragments);

		evaluation_viewpager.setAdapter(adapter);
		// The listener is registered after this call, so selecting page 0 here does not recolour
		// the buttons.
		evaluation_viewpager.setCurrentItem(0);

		evaluation_viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				// arg0 is the new page index, matching the order of fragments.
				switch (arg0) {
				case 0:
					waitevaluation_btn.setBackgroundColor(getResources()
							.getColor(R.color.gray_item_color));
					alreadyvaluation_btn.setBackgroundColor(getResources()
							.getColor(android.R.color.white));
					break;
				case 1:
					alreadyvaluation_btn.setBackgroundColor(getResources()
							.getColor(R.color.gray_item_color));
					waitevaluation_btn.setBackgroundColor(getResources()
							.getColor(android.R.color.white));
					break;
				}

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void initWidget() {
		super.initWidget();
		title_text.setText(R.string.evaluation_title);
	}

	@Override
	public void widgetClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.waitevaluation_btn:
			// When the page really changes, onPageSelected also recolours the buttons. Both paths
			// write the same colours, so doing it twice is harmless.
			evaluation_viewpager.setCurrentItem(0);
			waitevaluation_btn.setBackgroundColor(getResources().getColor(
					R.color.gray_item_color));
			alreadyvaluation_btn.setBackgroundColor(getResources().getColor(
					android.R.color.white));
			break;
		case R.id.alreadyvaluation_btn:
			evaluation_viewpager.setCurrentItem(1);
			alreadyvaluation_btn.setBackgroundColor(getResources().getColor(
					R.color.gray_item_color));
			waitevaluation_btn
					.setBackgroundColor(getResources().getColor(android.R.color.white));
			break;
		}
		super.widgetClick(v);
	}

}
