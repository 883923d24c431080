/*
 * Stand-in for KJFrame's KJActivity (org.kymjs.kjframe), which no registry serves: a support
 * FragmentActivity whose onCreate runs setRootView(), binds the @BindView fields, registers their
 * clicks, then initDataFromThread() on a worker thread, initData() and initWidget(); every click
 * goes to widgetClick(View).
 */
package org.kymjs.kjframe;

import java.lang.reflect.Field;

import org.kymjs.kjframe.ui.BindView;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

public abstract class KJActivity extends FragmentActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRootView();
		bindViews();
		new Thread() {
			@Override
			public void run() {
				initDataFromThread();
			}
		}.start();
		initData();
		initWidget();
	}

	private void bindViews() {
		for (Class<?> c = getClass(); c != KJActivity.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				BindView bind = field.getAnnotation(BindView.class);
				if (bind == null) continue;
				View view = findViewById(bind.id());
				field.setAccessible(true);
				try {
					field.set(this, view);
				} catch (IllegalAccessException e) {
					throw new IllegalStateException(e);
				}
				if (bind.click() && view != null) view.setOnClickListener(this);
			}
		}
	}

	public abstract void setRootView();

	public void initDataFromThread() {
	}

	public void initData() {
	}

	public void initWidget() {
	}

	public void widgetClick(View v) {
	}

	@Override
	public void onClick(View v) {
		widgetClick(v);
	}
}
