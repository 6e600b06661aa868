/*
 * Base for activities whose subclass picks the layout through getLayoutResId. When that layout
 * holds a view with id toolbar, it becomes the support action bar with an up arrow, and the title
 * and logo setters change that toolbar.
 */
package com.norlarel.android.giftovideo.ui;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

import com.norlarel.android.giftovideo.R;

public abstract class BaseToolbarActivity extends AppCompatActivity {

	private Toolbar toolbar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(getLayoutResId());
		toolbar = (Toolbar) findViewById(R.id.toolbar);

		// Layouts without a toolbar still work, but they get no action bar here.
		if (toolbar != null) {
			setSupportActionBar(toolbar);
			// display toolbar back button
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		}
	}

	protected abstract int getLayoutResId();

	/**
	 * Needs onCreate to have found a toolbar first. Setting a transparent logo hides any logo left
	 * over from setToolbarLogo.
	 */
	protected void setToolbarTitle(final String title) {
		toolbar.setTitle(title);
		// replace the logo with a transparent drawable
		toolbar.setLogo(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
	}

	protected void setToolbarLogo(final int resId) {
		// Clearing the title leaves the logo as the only header content.
		toolbar.setTitle("");
		toolbar.setLogo(resId);
	}
}
