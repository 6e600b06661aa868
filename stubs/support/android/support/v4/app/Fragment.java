/*
 * Stand-in for the Android support library's Fragment, built on the framework
 * android.app.Fragment.
 */
package android.support.v4.app;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

/**
 * Stand-in for the Android support library's Fragment, built on the framework android.app.Fragment.
 * Each lifecycle callback the framework makes goes to the obfuscated hook the app overrides, and
 * the hook's default body runs the framework method, so an override runs once under either name.
 * The other obfuscated names are plain aliases of framework methods.
 */
public class Fragment extends android.app.Fragment {

    @Override
    public void onAttach(Activity activity) {
        a(activity);
    }

    /** onAttach(Activity). */
    public void a(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        a(savedInstanceState);
    }

    /** onCreate(Bundle). */
    public void a(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return a(inflater, container, savedInstanceState);
    }

    /** onCreateView. */
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        d(savedInstanceState);
    }

    /** onActivityCreated(Bundle). */
    public void d(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onStart() {
        e();
    }

    /** onStart(). */
    public void e() {
        super.onStart();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        e(outState);
    }

    /** onSaveInstanceState(Bundle). */
    public void e(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy() {
        w();
    }

    /** onDestroy(). */
    public void w() {
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        d();
    }

    /** onDetach(). */
    public void d() {
        super.onDetach();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        a(menu, inflater);
    }

    /** onCreateOptionsMenu. */
    public void a(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return a(item);
    }

    /** onOptionsItemSelected. */
    public boolean a(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        return b(item);
    }

    /** onContextItemSelected. */
    public boolean b(MenuItem item) {
        return super.onContextItemSelected(item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        a(requestCode, resultCode, data);
    }

    /** onActivityResult. */
    public void a(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /** The support LoaderManager over this fragment's framework one (a stateless wrapper). */
    @Override
    public LoaderManager getLoaderManager() {
        return new LoaderManager(super.getLoaderManager());
    }

    /** getLoaderManager(). */
    public LoaderManager s() {
        return getLoaderManager();
    }

    /** getActivity(); the host is always a FragmentActivity. */
    public FragmentActivity l() {
        return (FragmentActivity) getActivity();
    }

    /** getString(int). */
    public String a(int resId) {
        return getString(resId);
    }

    /** getArguments(). */
    public Bundle k() {
        return getArguments();
    }

    /** setArguments(Bundle). */
    public void g(Bundle args) {
        setArguments(args);
    }

    /** getView(). */
    public View t() {
        return getView();
    }

    /** getResources(). */
    public Resources m() {
        return getResources();
    }

    /** getTag(). */
    public String j() {
        return getTag();
    }

    /** getId(). */
    public int i() {
        return getId();
    }

    /** setHasOptionsMenu(boolean). */
    public void e(boolean hasMenu) {
        setHasOptionsMenu(hasMenu);
    }

    /** setRetainInstance(boolean). */
    public void d(boolean retain) {
        setRetainInstance(retain);
    }

    /** registerForContextMenu(View). */
    public void a(View view) {
        registerForContextMenu(view);
    }

    /** startActivity(Intent). */
    public void a(Intent intent) {
        startActivity(intent);
    }

    /** startActivityForResult(Intent, int). */
    public void a(Intent intent, int requestCode) {
        startActivityForResult(intent, requestCode);
    }

    /** getLayoutInflater(Bundle): the fragment's layout inflater. */
    public LayoutInflater b(Bundle savedInstanceState) {
        return getLayoutInflater();
    }

    /** setTargetFragment(Fragment, int). */
    public void a(Fragment fragment, int requestCode) {
        setTargetFragment(fragment, requestCode);
    }
}
