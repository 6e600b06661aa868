/*
 * Stand-in for the Android support library's DialogFragment.
 */
package android.support.v4.app;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;

/**
 * Stand-in for the Android support library's DialogFragment. It must be a
 * support Fragment, so it cannot extend android.app.DialogFragment and hosts its own Dialog the
 * same way: the dialog is made when the fragment asks for its layout inflater, receives the
 * fragment's view in onActivityCreated, shows in onStart, hides in onStop and is dismissed with
 * the view. A dismissed dialog (also Back or an outside touch, while cancelable) removes the
 * fragment.
 */
public class DialogFragment extends Fragment implements DialogInterface.OnDismissListener {

    private Dialog dialog;
    private boolean cancelable = true;
    private boolean dismissed;
    private boolean viewDestroyed;

    /** A plain dialog on the activity with no content yet. */
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new Dialog(getActivity());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            cancelable = savedInstanceState.getBoolean("android:cancelable", true);
        }
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        // A dialog is always made here, while the support DialogFragment skips the dialog and
        // returns the plain inflater when showsDialog is off.
        dialog = onCreateDialog(savedInstanceState);
        return dialog.getLayoutInflater();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getView() != null) {
            dialog.setContentView(getView());
        }
        dialog.setOwnerActivity(getActivity());
        dialog.setCancelable(cancelable);
        dialog.setOnDismissListener(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (dialog != null) {
            viewDestroyed = false;
            dialog.show();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (dialog != null) {
            dialog.hide();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (dialog != null) {
            viewDestroyed = true;
            dialog.dismiss();
            dialog = null;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the cancelable flag is kept, while the support DialogFragment also saves the
        // dialog's own state and restores it in onActivityCreated.
        outState.putBoolean("android:cancelable", cancelable);
    }

    /** The dialog went away on its own (Back, outside touch): the fragment goes too. */
    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        if (!viewDestroyed) {
            dismiss(true);
        }
    }

    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        if (dialog != null) {
            dialog.setCancelable(cancelable);
        }
    }

    /** Adds this fragment, without a container, under the given tag. */
    public void show(FragmentManager manager, String tag) {
        dismissed = false;
        manager.fm.beginTransaction().add(this, tag).commit();
    }

    /** Dismisses the dialog and removes the fragment. */
    public void dismiss() {
        dismiss(false);
    }

    private void dismiss(boolean allowStateLoss) {
        if (dismissed) {
            return;
        }
        dismissed = true;
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        viewDestroyed = true;
        android.app.FragmentTransaction transaction = getFragmentManager().beginTransaction().remove(this);
        if (allowStateLoss) {
            transaction.commitAllowingStateLoss();
        } else {
            transaction.commit();
        }
    }
}
