/*
 * Shows the family list handed to newInstance in a RecyclerView, using the hosting context as the
 * item listener. The list travels as a Serializable argument and is read back in onCreate. In
 * onCreateView it is passed, together with the listener, to MyFamilyRecyclerViewAdapter. onAttach
 * runs before both of these steps and requires the host to implement
 * OnListFragmentInteractionListener; onDetach drops that reference.
 */
package org.bradarex.voterapp.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import org.bradarex.voterapp.R;
import org.bradarex.voterapp.adapter.MyFamilyRecyclerViewAdapter;
import org.bradarex.voterapp.model.VoterDetails;

/**
 * A list of the family members passed to newInstance.
 * Activities containing this fragment MUST implement the {@link OnListFragmentInteractionListener}
 * interface.
 */
public class FamilyFragment extends Fragment {
    private static final String ARG_VOTER_DETAILS = "param-voter-details";

    private ArrayList<VoterDetails> voterDetails;
    private OnListFragmentInteractionListener mListener;

    public FamilyFragment() {
        // Required empty public constructor
    }

    /**
     * The elements must be serializable as well, for the whole list to be written out when the
     * arguments are saved.
     */
    public static FamilyFragment newInstance(ArrayList<VoterDetails> voterDetails) {
        FamilyFragment fragment = new FamilyFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_VOTER_DETAILS, voterDetails);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments voterDetails stays null and is handed to the adapter as it is.
        if (getArguments() != null) {
            // This cast is unchecked; it is correct only for a bundle filled by newInstance.
            voterDetails = (ArrayList<VoterDetails>) getArguments().getSerializable(ARG_VOTER_DETAILS);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout's root must itself be a RecyclerView, or this cast throws.
        RecyclerView recyclerView = (RecyclerView) inflater.inflate(R.layout.fragment_family_list, container, false);
        // The adapter receives the listener reference as it stands now, so nulling mListener in
        // onDetach does not change the copy the adapter was given.
        recyclerView.setAdapter(new MyFamilyRecyclerViewAdapter(voterDetails, mListener));
        return recyclerView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host without the interface fails here, as soon as it attaches, not later on the first
        // tap.
        if (context instanceof OnListFragmentInteractionListener) {
            mListener = (OnListFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnListFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    public interface OnListFragmentInteractionListener {
        void onListFragmentInteraction(VoterDetails item);
    }
}
