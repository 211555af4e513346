/*
 * Shows a list dialog from which the user picks one ApplicationIdentifier, and reports the choice
 * to the fragment set as this dialog's target. newInstance stores the identifiers in the fragment
 * arguments inside a Serializable DataWrapper. onCreateDialog builds the view with an empty
 * adapter, and onStart then fills that adapter from the arguments. A row tap passes the chosen
 * identifier to the Listener, while the Cancel button passes null; in both cases the dialog is
 * then dismissed.
 */
package ralleren.bsd.backseat.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;

import com.valnetia.roamreaderunifiedapi.data.ApplicationIdentifier;

import ralleren.bsd.backseat.R;
import ralleren.bsd.backseat.common.StaticDeclarations;

import java.io.Serializable;
import java.util.List;

@SuppressWarnings("ALL")
public class ApplicationSelectionDialog extends DialogFragment implements AdapterView.OnItemClickListener, DialogInterface.OnClickListener {

    private static final String ARG_LIST_APPS = "LIST";
    private Listener listener;
    private ArrayAdapter<ApplicationIdentifier> listAdapter;


    public static ApplicationSelectionDialog newInstance(List<ApplicationIdentifier> applicationIdentifiers) {

        ApplicationSelectionDialog fragment = new ApplicationSelectionDialog();
        Bundle args = new Bundle();
        // Wrapping the list lets it go into the Bundle as one Serializable value, so it comes back
        // with the fragment arguments when the fragment is recreated.
        args.putSerializable(ARG_LIST_APPS, new DataWrapper(applicationIdentifiers));
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle bundle) {

        final LayoutInflater inflater = getActivity().getLayoutInflater();
        final View view = inflater.inflate(R.layout.dialog_application_selection, null);

        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(view);
        builder.setTitle(StaticDeclarations.APP_LANGUAGE_CONTEXT.getResources().getString(R.string.select_application));

        final ListView listView = (ListView) view.findViewById(R.id.available_readers_list);
        // The adapter starts empty and is kept in a field; onStart runs after this method and
        // fills it.
        listView.setAdapter(listAdapter = new ArrayAdapter<>(getActivity(), R.layout.list_row_application));
        listView.setOnItemClickListener(this);
        builder.setNegativeButton("Cancel", this);

        // With cancelling turned off, the user leaves the dialog only by tapping a row or Cancel,
        // so the listener hears either an identifier or null.
        setCancelable(false);

        return builder.create();
    }

    /**
     * Called for the negative button; the null argument tells the listener that no application was
     * chosen.
     */
    @Override
    public void onClick(DialogInterface dialogInterface, int i) {

        listener.onApplicationSelected(null);
        dialogInterface.dismiss();
    }


    public interface Listener {

        void onApplicationSelected(final ApplicationIdentifier applicationIdentifier);

    }


    /**
     * The listener is the target fragment, not the activity, so the caller must set a target
     * fragment that implements Listener before showing the dialog.
     */
    @Override
    public void onAttach(Activity activity) {

        super.onAttach(activity);
        try {
            listener = (Listener) getTargetFragment();
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement ApplicationSelectionDialog Listener");
        }

    }

    @SuppressWarnings({"unchecked", "ConstantConditions"})
    @Override
    public void onStart() {

        super.onStart();
        // Clearing first stops a restart of the dialog from adding every identifier a second time.
        listAdapter.clear();

        final Serializable serializable = getArguments().getSerializable(ARG_LIST_APPS);
        // Missing arguments or a null wrapped list leave the list empty instead of failing.
        final List<ApplicationIdentifier> identifiers = (serializable != null) ? ((DataWrapper) serializable).getApplicationIdentifiers() : null;
        if (identifiers != null) {
            for (final ApplicationIdentifier identifier : identifiers) {
                listAdapter.add(identifier);
            }
        }
        listAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> listOfApplications, View itemClicked, int position, long row) {

        // The adapter holds the ApplicationIdentifier objects themselves, so the row item is cast
        // straight back.
        final ApplicationIdentifier identifier = (ApplicationIdentifier) listOfApplications.getItemAtPosition(position);
        listener.onApplicationSelected(identifier);
        dismiss();
    }

    @Override
    public void onDetach() {

        super.onDetach();
        // Dropping the reference stops the dialog from holding on to the target fragment after
        // detach.
        listener = null;
    }

    /**
     * Keeps the list reference exactly as it was passed in; nothing here copies it.
     */
    public static class DataWrapper implements Serializable {

        private final List<ApplicationIdentifier> applicationIdentifiers;

        public DataWrapper(List<ApplicationIdentifier> applicationIdentifiers) {
            this.applicationIdentifiers = applicationIdentifiers;
        }

        public List<ApplicationIdentifier> getApplicationIdentifiers() {

            return applicationIdentifiers;
        }

    }
}
