/*
 * Base for fragments that inflate the layout their subclass chooses. They hand the protected
 * toolbar to the host activity as its action bar when a subclass has set it, and they opt into the
 * options menu.
 */
package com.norlarel.android.giftovideo.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseToolbarFragment extends Fragment {

	protected Toolbar toolbar;

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {

		final View view = inflater.inflate(getLayoutResId(), container, false);

		// The host must be an AppCompatActivity for this cast to hold.
		if (toolbar != null) {
			((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
		}

		// Invalidating the menu makes the host rebuild it, so the fragment's onCreateOptionsMenu
		// gets its turn.
		setHasOptionsMenu(true);
		((FragmentActivity) getActivity()).supportInvalidateOptionsMenu();

		return view;
	}

	protected abstract int getLayoutResId();
}
