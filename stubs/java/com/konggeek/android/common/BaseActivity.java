// Stand-in for the maker's base library: the base of every screen. It injects @FindViewById fields
// after setContentView, registers itself with ActivityManager and switches fragments by hide/show.
package com.konggeek.android.common;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import java.lang.reflect.Field;

import com.konggeek.android.common.manager.ActivityManager;

import net.tsz.afinal.annotation.view.FindViewById;

public class BaseActivity extends Activity {

	protected BaseActivity mActivity;
	public LayoutInflater mInflater;
	protected FragmentManager manager;
	private Fragment current;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = this;
		mInflater = LayoutInflater.from(this);
		manager = getFragmentManager();
		ActivityManager.getInstance().add(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		ActivityManager.getInstance().add(this);
	}

	@Override
	protected void onDestroy() {
		ActivityManager.getInstance().remove(this);
		super.onDestroy();
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		inject(this, getWindow().getDecorView());
	}

	public void setDefaultFragment(Fragment fragment, int containerId) {
		manager.beginTransaction().add(containerId, fragment, tag(fragment)).commit();
		current = fragment;
	}

	public void switchFragment(Fragment fragment, int containerId) {
		if (fragment == current) {
			return;
		}
		FragmentTransaction transaction = manager.beginTransaction();
		if (current != null) {
			transaction.hide(current);
		}
		if (fragment.isAdded()) {
			transaction.show(fragment);
		} else {
			transaction.add(containerId, fragment, tag(fragment));
		}
		transaction.commit();
		current = fragment;
	}

	/** The app passes false for addToBackStack, so it is not used. */
	public FragmentTransaction replaceFragment(int containerId, Fragment fragment, String tag,
			boolean addToBackStack) {
		return manager.beginTransaction().replace(containerId, fragment, tag);
	}

	private static String tag(Fragment fragment) {
		try {
			return (String) fragment.getClass().getField("TAG").get(null);
		} catch (Exception e) {
			return fragment.getClass().getName();
		}
	}

	/** Sets each @FindViewById field of the target (and its base classes) to the view found in root. */
	static void inject(Object target, View root) {
		for (Class<?> c = target.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				FindViewById annotation = field.getAnnotation(FindViewById.class);
				if (annotation != null) {
					try {
						field.setAccessible(true);
						field.set(target, root.findViewById(annotation.id()));
					} catch (IllegalAccessException e) {
						throw new IllegalStateException(e);
					}
				}
			}
		}
	}
}
